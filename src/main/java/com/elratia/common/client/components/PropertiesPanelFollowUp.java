package com.elratia.common.client.components;

import java.awt.Window;

/**
 * Often it is useful to ask users whether they wish to perform some action after
 * a save takes place using a properties panel. This interface is used in conjunction 
 * with the PropertiesPanel method setFollowUp().
 */
public interface PropertiesPanelFollowUp {
	
	// Passing this back from actionRequired() will cause the save to happen and
	// doAction() to be called without prompting the user.
	public static final String ACTION_REQUIRED = "__ACTION_REQUIRED__";
	
	/**
	 * This method will be called prior to a save action taking place.
	 * @param orig The original object in the dialog.
	 * @param updated The object  as it exists after the user presses OK.
	 * @return null if no action is required at all, ACTION_REQUIRED if the 
	 * window should be dismissed immediately and doAction called 
	 * automatically, or some other string indicating that the user should
	 * be prompted to accept the action prior to the save. If they
	 * respond yes, the save happens and then doAction() is called. If
	 * they respond no, the save action happens alone. If they respond to
	 * cancel, the save action will not take place.
	 */
	public abstract String actionRequired(Object orig, Object updated);

	
	/**
	 * Called if actionRequired() returns ACTION_REQUIRED, or if the user accepts
	 * the action. This method is called after the save has been attempted. 
	 * @param owner The parent window.
	 * @param updated The saved object.
	 */
	public abstract void doAction(Window owner, Object updated);
	
	
	/**
	 * If this method returns false, the window will be hidden and doAction
	 * will be called in an invokeLater(). Otherwise, the doAction method will
	 * be called immediately. This can be useful in a scenario where the
	 * follow-up task is going to bring up another properties dialog - if that
	 * task occurs within an invokeLater, some focus issues arise.
	 */
	public boolean delayWindowClose();
}
