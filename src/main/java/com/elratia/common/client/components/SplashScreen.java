package com.elratia.common.client.components;

import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.WindowSizing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Splash window closed by a maximum timer, or, with both limits, once the minimum time has passed
 * and the parent window has been activated.
 */
@SuppressWarnings("serial")
public class SplashScreen extends JWindow
{
	//Status of splash screen.
	private boolean status_ScreenLoaded = false;
	private boolean status_MinimumTimeExpired = false;
	private boolean minAndMaxTimers = false;

	//Timers to control the length of time the splash screen is visible.
	private Timer minimumTimer;
	private Timer maximumTimer;

	private int minSplashTime = 2000;
	private int maxSplashTime = 5000;

	private WindowActiveListener wal = null;
	private Window parentWindow = null;


	private SplashScreen(Window parentWindow, String imagePath, int minSplashTime, int maxSplashTime)
	{
		super(parentWindow);

		// Rejects a minimum longer than the maximum; the maximum timer is given their difference,
		// which would otherwise be negative.
		if (minSplashTime > maxSplashTime)
		{
			throw new IllegalArgumentException("Minimum time cannot be less than maximum time.");
		}

		this.parentWindow = parentWindow;
		this.minSplashTime = minSplashTime;
		this.maxSplashTime = maxSplashTime;
		minAndMaxTimers = true;

		layoutWindow(imagePath);

		setupTimersAndListeners();
	}

	private SplashScreen(Window parentWindow, String imagePath, int maxSplashTime)
	{
		super(parentWindow);

		this.parentWindow = parentWindow;
		this.maxSplashTime = maxSplashTime;
		minAndMaxTimers = false;

		layoutWindow(imagePath);

		setupTimersAndListeners();
	}

	public static SplashScreen showSplashScreen(Window parentWindow, String imagePath,
										  int minSplashTime, int maxSplashTime)
	{
		SplashScreen splashScreen = new SplashScreen(parentWindow, imagePath,
		                                                   minSplashTime, maxSplashTime);
		splashScreen.showCenteredWindow();
		return splashScreen;
	}

	public static SplashScreen showSplashScreen(Window parentWindow, String imagePath, int maxSplashTime)
	{
		SplashScreen splashScreen = new SplashScreen(parentWindow, imagePath, maxSplashTime);
		splashScreen.showCenteredWindow();
		return splashScreen;
	}

	private void layoutWindow(String imagePath)
	{
		this.getContentPane().setBackground(Color.blue);
		this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		ImageIcon icon = ImageHandling.getIconFromClasspath(imagePath);
		this.getContentPane().add(new JLabel(icon));
	}

    public void showCenteredWindow()
    {
		WindowSizing.centerWindow(this, true);
		this.setVisible(true);

		startTimers();
    }

	private void setupTimersAndListeners()
	{
		if (minAndMaxTimers == true)
		{
			// Only watch for activation when a parent window is supplied.
			if (parentWindow != null)
			{

				 wal = new WindowActiveListener();
				 parentWindow.addWindowListener(wal);
			}

			createMinTimer(minSplashTime);
			// The maximum timer starts only after the minimum timer fires, so the window closes at
			// most maxSplashTime after showing, e.g. 2000 then 3000 for 5000.
			createMaxTimer(maxSplashTime - minSplashTime);
		}
		else
		{
			createMaxTimer(maxSplashTime);
		}
	}

	private void startTimers()
	{
		if (minAndMaxTimers == true)
		{
			minimumTimer.start();
		}
		else
		{
			maximumTimer.start();
		}
	}

	private synchronized void createMinTimer(int interval)
	{
		minimumTimer = new Timer(interval, new ActionListener()
		{
			public synchronized void actionPerformed(ActionEvent ae)
			{
				//See which of the two events (minimum time expired or
				//screen opened) occurred last.
				if (status_ScreenLoaded == false)
				{
					//The minimum time has passed, lets start looking for
				  //the parent screen.
					status_MinimumTimeExpired = true;

					//The minimum time has expired so lets shut down the
					//minimum timer and start the time out timer for the maxiumum
					//timer.
					minimumTimer.stop();
					maximumTimer.start();
				}
				else
				{
					//The new screen has already been opened so we need to
				  //shutdown the splash screen.
					killSplashScreen();
				}
			}
		});
	}

	private synchronized void createMaxTimer(int interval)
	{
		maximumTimer = new Timer(interval, new ActionListener()
		{
			public synchronized void actionPerformed(ActionEvent ae)
			{
				killSplashScreen();
			}
		});
	}

	/**
	 * May run more than once; null checks let later calls pass over timers and listener already
	 * released.
	 */
	public synchronized void killSplashScreen()
	{
		if (minimumTimer !=null)
		{
			if (minimumTimer.isRunning() == true)
			{
				minimumTimer.stop();
			}
			minimumTimer=null;
		}

		if (maximumTimer != null && maximumTimer.isRunning() == true)
		{
			maximumTimer.stop();
		}
	 	maximumTimer = null;

	 	if(wal != null)
	 	{
	 		// Detaches the listener so the parent no longer refers to this disposed window.
	 		parentWindow.removeWindowListener(wal);
	 	}
	 	wal = null;

		parentWindow = null;

	 	this.setVisible(false);
	 	this.dispose();
	}

	//Private class to listen for the window activated event.
	private class WindowActiveListener extends WindowAdapter
	{
		public synchronized void windowActivated(WindowEvent e)
		{
			//See which of the two edvents occurred last, minimum time
			//expired or the won activated.
			if (status_MinimumTimeExpired == false)
			{
				//The minimum time has not expired yet so record that the
				//screen has been loaded. We will wait for the min time to
				//expire before then performing the shutdown.
				status_ScreenLoaded = true;
			}
			else
			{
				//The minimum time had expired already so we now need
				//to hide the window.
				killSplashScreen();
			}
		}
	}
}
