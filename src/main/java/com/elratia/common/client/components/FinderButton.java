package com.elratia.common.client.components;

import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.SwingWorkerTarget;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Capable of holding the definition of any type of Finder that you may wish to use
 * and knows about the field that it is either updating or basing the definition of 
 * the finder off of. 
 *
 */
public class FinderButton extends JButton {

	/**
	 * Null until setup() is called; the button does nothing when clicked while either this or
	 * fieldForFinder is null.
	 */
	private FinderDefinition finderDefinition = null;
	protected JComponent fieldForFinder = null;
	
	/**
	 * Starting size for max, min and preferred; setup() later replaces only the preferred size
	 * with one matched to the look and feel.
	 */
	private int PREF_SIZE = 20;
	
	private boolean returnFocusToFieldForFinder = false; // True means focus will be set to component and text selected.
	
	private SortableComponent sortableItem = null;
	
	/**
	 * The Finder icon.
	 */
	public static final ImageIcon icon = HSImages.getImage("com/elratia/common/client/images/finder.png");
	
	/**
	 * Cache of button size keyed by look-and-feel class name, shared by every FinderButton and
	 * guarded by synchronizing on the map itself.
	 */
	private static final Map<String, Integer> lookAndFeelToButtonSizeMap = new HashMap<String, Integer>();

	public FinderButton() {
		this(false);
	}
	
	public FinderButton(boolean returnFocusToFieldForFinder) {
		this.returnFocusToFieldForFinder = returnFocusToFieldForFinder;
		this.setupButton();
	}
	
	private void setupButton() {
		this.setMaximumSize(new Dimension(PREF_SIZE, PREF_SIZE));
		this.setMinimumSize(new Dimension(PREF_SIZE, PREF_SIZE));
		this.setPreferredSize(new Dimension(PREF_SIZE, PREF_SIZE));
		this.setIcon(FinderButton.icon);
		
		this.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent evt) {
				showFinderIfHookedUp();
			}
			
		});
	}
	
	/**
	 * Inside an HSWindow the finder is shown from finished() of a worker whose construct() does
	 * nothing, so it runs while the window is suspended; outside one it is shown directly.
	 */
	private void showFinderIfHookedUp() {
		if((this.finderDefinition != null) && (this.fieldForFinder != null)) {
			Container c = this.getTopLevelAncestor();
			if (c instanceof HSWindow) {
				HSWindow e = (HSWindow) c;
				e.suspendAndRun(new SwingWorkerTarget(){
					public void construct() {
						//nothing to do here, this method does no work.
					}

					public void finished() {
						showFinderSetField();
					}
				});
			}
			else {
				showFinderSetField();
			}
		}	
	}
	
	/**
	 * A null result keeps the field unchanged. Focus is returned and the text selected whether or
	 * not a value came back.
	 */
	private void showFinderSetField() {
		String result = finderDefinition.showFinder(this);
		
		if (result != null) { // non-null response only means to set the field.
			this.setFieldText(result);
		}
		
		if(this.returnFocusToFieldForFinder) {
			this.fieldForFinder.requestFocusInWindow();
			if (this.fieldForFinder instanceof JTextField) {
				((JTextField)this.fieldForFinder).selectAll();
			}
		}
		
	}
	
	/**
	 * Null becomes an empty string, which clears a text field or selects an empty item in a combo
	 * box.
	 */
	protected void setFieldText(String text) {
		if(text == null) {
			text = "";
		}
		if(this.fieldForFinder instanceof JTextComponent) {
			((JTextComponent)this.fieldForFinder).setText(text);
		}   
		else if(this.fieldForFinder instanceof JComboBox) {
			((JComboBox)this.fieldForFinder).setSelectedItem(text);
		}
		else {
			// Only reachable if fieldForFinder was set through the protected field, because both
			// setup overloads accept only JTextComponent or JComboBox.
			throw new RuntimeException("Field not instance of JTextComponent or JComboBox, instance of " + this.fieldForFinder.getClass().getName());
		}
		
		// The reload runs after the field is written, so the sortable component sees the new
		// value.
		if(this.sortableItem != null) {
			this.sortableItem.reload();
		}
	}

	public void setup(JTextComponent field, FinderDefinition finderDefinition) {
		this.setupInternal(field, finderDefinition);
	}

	public void setup(JComboBox field, FinderDefinition finderDefinition) {
		this.setupInternal(field, finderDefinition);
	}
	
	/**
	 * Calling this again replaces both the field and the definition, and the size is measured anew
	 * under the current look and feel.
	 */
	private void setupInternal(JComponent field, FinderDefinition finderDefinition) {
		this.fieldForFinder = field;
		this.finderDefinition = finderDefinition;
		
		this.setFinderButtonSize();
	}

	public void setFinderButtonSize() {
		int btnSize = getButtonSizeForLookAndFeel();
		this.setPreferredSize(new Dimension(btnSize, btnSize));
	}
	
	/**
	 * The size is measured once per look-and-feel class: the preferred height of a fresh
	 * JTextField minus 2. For example, a field height of 22 gives a 20x20 button.
	 */
	private static int getButtonSizeForLookAndFeel() {
		synchronized(lookAndFeelToButtonSizeMap) {
			String versionOfLnF = UIManager.getLookAndFeel().getClass().getName();
			//the version of the look and feel is needed as even if the "look" is the same size 
			//may vary depending on version (e.g. Nimbus and GTK)
		
			Integer size = lookAndFeelToButtonSizeMap.get(versionOfLnF);
		
			if (size != null) {
				return size;
			}
		
			JTextField textField = new JTextField();
		
			//this is hard-coded to -2 to adjust for the border of the JTextField
			int calculatedSize = (int) textField.getPreferredSize().getHeight() - 2; 
		
			// A later change of look and feel adds a new entry instead of reusing this one,
			// because the key is the class name.
			lookAndFeelToButtonSizeMap.put(versionOfLnF, new Integer(calculatedSize));
		
			return calculatedSize;
		}
	}
	
	/**
	 * This sets a sortable component that will  be updated during a refresh.  This 
	 * will only be used for editors that support multi-valued fields.
	 * @param sortComp
	 */	
	public void setSortableComponent(SortableComponent sortComp) {
		this.sortableItem = sortComp;
	}
}
