/*
 * Draws an animated button made of sprites. In simple mode it is one button sprite. Otherwise it
 * is a button, a font label, a button shadow and a font shadow, all centred on a base point.
 * update and render pass each frame to the child sprites. press sends the button and font toward a
 * randomly offset point, release clears that and brings them back to the base point, and
 * deactivate collapses them. The pressed flag ties these calls together, and isDone tells the
 * caller when the button and font sprites have finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonWidget
extends Sprite
{
	/**
	 * True selects the single-sprite mode, and every public method below branches on it. The
	 * shadow, fontShadow and font sprites are created only when it is false.
	 */
	public boolean simple;
	
	private Sprite shadow;
	private Sprite fontShadow;
	private Sprite button;
	private Sprite font;
	
	private int baseX;
	private int baseY;
	private int fontShadowX;
	private int fontShadowY;
	
	/**
	 * Set by press and by deactivate, and cleared only by release. While it is true, press returns
	 * false, so a deactivated button ignores presses until release is called.
	 */
	private boolean pressed;
	
	
	// --------------------------------------------------------------------------
	
	
	// constructor for simple mode
	public ButtonWidget(String name, Image buttonImage, int baseX, int baseY, byte commandID)
	{
		super(name);
		
		simple = true;
		
		pressed = false;
	
		this.baseX = baseX;
		this.baseY = baseY;
	
		// Unlike the other simple constructor, this one queues no scale steps on the button.
		button = new Sprite(spriteName+".fakebutton", buttonImage, this.baseX, this.baseY, Graphics.HCENTER | Graphics.VCENTER);
		
		bounds = new Rect(0, 0, buttonImage.getWidth(), buttonImage.getHeight());
		
		// The widget shares the button sprite's position object, so the widget's position moves
		// with the button's animation.
		position = button.position;
	}
	
	
	// --------------------------------------------------------------------------
	
	
	// constructor for simple mode
	public ButtonWidget(String name, Image buttonImage, int baseX, int baseY)
	{
		super(name);
		
		simple = true;
		
		pressed = false;
	
		this.baseX = baseX;
		this.baseY = baseY;
	
		button = new Sprite(spriteName+".fakebutton", buttonImage, this.baseX, this.baseY, Graphics.HCENTER | Graphics.VCENTER);
		
		// jitter immediately, by snapping to a target scale.
		button.addStep(0.0, 0.0);
		button.addStep(0.1, 1.0);
		
		bounds = new Rect(0, 0, buttonImage.getWidth(), buttonImage.getHeight());
		
		position = button.position;
	}
	
	
	// --------------------------------------------------------------------------
	
	
	// constructor for non-simple mode
	public ButtonWidget(String name, Image buttonImage, Image buttonShadowImage, Image fontShadowImage, Image fontImage, int baseX, int baseY, int fontShadowX, int fontShadowY, int drawX, int drawY)
	{
		super(name);
		
		simple = false;
		
		pressed = false;
	
		this.baseX = baseX;
		this.baseY = baseY;
	
		this.fontShadowX = fontShadowX;
		this.fontShadowY = fontShadowY;
	
		// The button and the font start at drawX, drawY, and the moveTo calls below carry them to
		// the base point.
		button = new Sprite(spriteName+".button", buttonImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER, 0);
		
		// jitter immediately, by snapping to a target scale.
		button.moveTo(this.baseX, this.baseY, this.baseX, this.baseY, 0.1, 1.0);
		
		bounds = new Rect(0, 0, buttonImage.getWidth(), buttonImage.getHeight());
		
		position = button.position;
		
		shadow = new Sprite(spriteName+".shadow", buttonShadowImage, this.baseX, this.baseY, Graphics.HCENTER | Graphics.VCENTER);
		
		fontShadow = new Sprite(spriteName+".fontshadow", fontShadowImage, this.fontShadowX, this.fontShadowY, Graphics.HCENTER | Graphics.VCENTER, 0);
		
		// jitter immediately, by snapping to a target scale.
		fontShadow.addStep(0.1, 1.0);
		
		font = new Sprite(spriteName+".font", fontImage, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER, 0);
		font.moveTo(this.baseX, this.baseY, this.baseX, this.baseY, 0.1, 1.0);
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void update(int deltaTime)
	{
		if (!simple)
		{
			button.update(deltaTime);
			font.update(deltaTime);
			shadow.update(deltaTime);
			fontShadow.update(deltaTime);
		}
		else
		{
			button.update(deltaTime);
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void render(Graphics g)
	{
		if (!simple)
		{
			// The shadow is drawn first and the font last, so the label sits on top of the button.
			// The font shadow is left out here and drawn only by renderShadow.
			shadow.render(g);
			button.render(g);
			font.render(g);
		}
		else
		{
			button.render(g);
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final void renderShadow(Graphics g)
	{
		// Drawing the font shadow is left to the caller, which decides when this pass runs
		// relative to render.
		if (!simple)
		{
			// font shadow next!
			fontShadow.render(g);
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	// press button
	public final boolean press(int x, int y)
	{
		if (!pressed && !simple)
		{
			// Each offset falls in -100..99. For example, nextInt returning 150 gives +50, so the
			// button heads toward x+50.
			double randomX = random.nextInt(200)-100;
			double randomY = random.nextInt(200)-100;
			
			button.moveTo(x, y, x+randomX, y+randomY, 0.1, -1.0);
			button.addStep(0.2, 0.0);
			
			font.moveTo(x, y, x+randomX, y+randomY, 0.1, -1.0);
			
			pressed = true;
			return true;
		}
		
		// Returned in simple mode, or when the button is already pressed or deactivated.
		return false;
	}
	
	
	// --------------------------------------------------------------------------
	
	
	// release button
	public final void release()
	{
		if (!simple)
		{
			// Pending press motions are dropped so the return animation starts at once instead of
			// waiting behind them.
			button.clearActions();
			font.clearActions();
			
			// scale button down quickly
			button.addStep(0.3, 0.0);
			// ...then scale up
			button.moveTo(baseX, baseY, 0.0, 0.0);		// bouncing burst
			button.addStep(0.2, 1.0);
			
			// scale font down quickly
			font.addStep(0.3, 0.0);
			// ...then scale up
			font.moveTo(baseX, baseY, 0.0, 0.0);		// bouncing burst
			font.addStep(0.2, 1.0);
			
			pressed = false;
		}
	}
	
	
	// --------------------------------------------------------------------------
	
	
	// deactivate button
	public final void deactivate()
	{
		if (!simple)
		{
			// hide shadow immediately
			shadow.visible = false;
			
			// collapse scale quickly
			button.addStep(0.1, 0.0);
			font.addStep(0.1, 0.0);
			shadow.addStep(0.1, 0.0);
			fontShadow.addStep(0.1, 0.0);
			button.finish();
			font.finish();
		}
		else
		{
			// scale button down quickly
			button.addStep(0.3, 0.0);
			button.finish();
		}
		
		// Set in both modes. In non-simple mode it stays set until release, so later presses are
		// refused.
		pressed = true;
	}
	
	// --------------------------------------------------------------------------
	
	
	public final void setTask(Task task, boolean resetScale)
	{
		// Only the button sprite receives the task, not the font or the shadows.
		button.setTask(task, resetScale);
	}
	
	
	// --------------------------------------------------------------------------
	
	
	public final boolean isDone()
	{
		if (simple)
		{
			return button.isDone();
		}
		
		// The shadow sprites are not checked, so completion depends only on the button and font
		// animations.
		if (button.isDone() && font.isDone())
		{
			return true;
		}
		
		return false;
	}
}
