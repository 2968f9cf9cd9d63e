/*
 * Moves a single spark sprite around a rectangular area. Each update advances its queued motions,
 * and whenever at most one motion is left it queues a short move from a random point in the area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SparkEmitter
extends Sprite
{
	private double moveRate = 0.1;
	
	
	// --------------------------------------------------------------------------
	
	
	public SparkEmitter(String name, Image sparkImage, int x, int y, int area_left, int area_top, int area_right, int area_bottom, double sparkRepeatTime)
	{
		super(name, sparkImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
		
		setArea(area_left, area_top, area_right, area_bottom);
		
		// This overrides the field's initial 0.1, so every emitted move uses a rate of 0.01.
		moveRate = 0.01;
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void update(int timeDiff)
	{
		// keep checking for task completions, and removing them
		position.set(motions.update(timeDiff));
		
		// emit!
		if (motions.count() <= 1)
		{
			// The area must be at least one pixel wide and tall, because Random.nextInt rejects a
			// bound of zero or less.
			int x = random.nextInt(area.right-area.left)+area.left;
			int y = random.nextInt(area.bottom-area.top)+area.top;
			// The end point is offset by -25..24 on each axis. For example, a start at (40, 60)
			// with draws of 30 and 0 ends at (45, 35).
			moveTo(x, y, x+(random.nextInt(50)-25), y+(random.nextInt(50)-25), moveRate, 1.0);
		}
	}
	
	
	// --------------------------------------------------------------------------
}
