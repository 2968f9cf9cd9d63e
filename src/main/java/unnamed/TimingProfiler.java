/*
 * Measures elapsed milliseconds for three units numbered 0..2 and draws the results as text. Each
 * begin/end pair adds one sample to a unit. After every 25 samples the batch mean becomes the
 * current value and is folded into a running average. draw shows only the units that have been
 * given a label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TimingProfiler
{
	private float[] averages = new float[3];  // average time taken
	private float[] peaks = new float[3];
	private float[] currents = new float[3];
	
	private int[] sums = new int[3];
	private long[] startTimes = new long[3];
	private int[] counts = new int[3];
	private int sampleSize = 1;  // number of samples per average
	private String[] labels = new String[3]; // labels of the units 0..2 to profile
	private boolean[] active = new boolean[3]; // units active (displayed) or not
	private Font font;
	
	
	// --------------------------------------------------------------------------
	
	
	public TimingProfiler(int order)
	{
		font = Font.getDefaultFont();
		// Twenty-five samples per batch replaces the field's initial value of 1.
		sampleSize = 25;
		
		int i;
		
		for (i=0; i<3; i++)
		{
			currents[i] = 0;
			sums[i] = 0;
			startTimes[i] = 0;
			counts[i] = 0;
			averages[i] = 0;
			peaks[i] = 0;
			active[i] = false;
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void setLabel(int unit, String label)
	{
		// Labelling a unit is the only way to make draw show it.
		active[unit] = true;
		labels[unit] = label;
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void begin(int unit)
	{
		startTimes[unit] = System.currentTimeMillis();
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void end(int unit)
	{
		try
		{
			// Any exception, such as a unit outside 0..2, is swallowed by the catch below and the
			// sample is lost.
			sums[unit] += System.currentTimeMillis()-startTimes[unit];
			
			counts[unit]++;
			
			if (counts[unit] >= sampleSize)
			{
				counts[unit] = 0;
				
				currents[unit] = ((float)sums[unit])/sampleSize;
				
				// Each batch gets half weight. For example, batches averaging 10 ms give 5.0 after
				// the first batch and 7.5 after the second, starting from 0.
				averages[unit] = (averages[unit]+currents[unit])/2;
				
				sums[unit] = 0;
			}
		}
		catch (Exception e)
		{
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void draw(Graphics g, int x, int y)
	{
		try
		{
			int i;
			
			g.setColor(0, 0, 0);
			
			for (i=0; i<3; i++)
			{
				if (active[i])
				{
					g.drawString(labels[i]+":"+currents[i]+"("+averages[i]+")", x, y, Graphics.TOP | Graphics.LEFT);
					// Each shown unit takes one line of "label:current(average)", and the next
					// line starts one font height plus 5 pixels lower.
					y += font.getHeight()+5;
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
