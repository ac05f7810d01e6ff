package com.elratia.common.client.components;

import com.elratia.common.client.util.ImageHandling;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This icon overlays a little locked padlock on top of the contained icon if the object
 * that the icon represents has been marked as secured.
 */
public class SecuredImageIcon extends ImageIcon
{
	/**
	 * Loaded once and shared by every instance.
	 */
	private static ImageIcon lockIcon = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/lock_tiny.png");
	private boolean secured = false;
	
	public SecuredImageIcon(URL original)
	{
		super(original);
	}
	
	/**
	 * The lock is drawn at fixed 7,6 in the graphics' coordinates, not offset by x and y, so it
	 * lines up only when the icon is painted at the origin.
	 */
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		super.paintIcon(c, g, x, y);
		if (secured)
			g.drawImage(lockIcon.getImage(), 7, 6, null);
	}
	
	public boolean isSecured()
	{
		return secured;
	}

	public void setIsSecured(boolean secured)
	{
		this.secured = secured;
	}

}
