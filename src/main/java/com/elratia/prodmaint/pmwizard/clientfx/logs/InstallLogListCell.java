/*
 * Renders one install-log message in a list row: an icon picked from the message's numeric type,
 * then the message text, laid out in one HBox that becomes the cell's graphic.
 */
package com.elratia.prodmaint.pmwizard.clientfx.logs;

import com.elratia.prodmaint.pmwizard.busobj.WizardMessage;

import javafx.geometry.Insets;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

public class InstallLogListCell extends ListCell<WizardMessage>
{
    /**
     * These nodes are built once per cell and reused for every item the list scrolls into this
     * cell, so updateItem only changes their contents.
     */
    private HBox hbox = new HBox();
    private ImageView icon = new ImageView();
    private StackPane iconPane = new StackPane();
    private Image info = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/info.png");
    private Image warning = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/warning.png");
    private Image error = new Image("com/elratia/prodmaint/pmwizard/clientfx/images/error.png");
    private Text txtType = new Text();
    private Text txtMessage = new Text();

    public InstallLogListCell()
    {
        super();
        configure();
    }

    private void configure()
    {
        icon.setImage(null);
        iconPane.getChildren().add(icon);
        iconPane.setMinSize(24, 24);
        hbox.setSpacing(10);
        hbox.getChildren().addAll(icon, txtType, txtMessage);
        hbox.setPadding(new Insets(0, 6, 0, 6));
       
    }

    @Override
    public void updateItem(WizardMessage message, boolean empty)
    {
    	// Must run first so the cell's item and empty state match the arguments before the graphic
    	// is rebuilt.
    	super.updateItem(message, empty);
        if (empty)
        {
        	setText( null );
            setGraphic( null );
        }
        else
        {
        	int type = 0;
        	try
        	{
        		type = Integer.parseInt(message.getMsgType());
        		// Type 20 shows the warning icon, 30 and 99 the error icon, and 91 the info icon.
        		// Any other number keeps the info image at opacity 0, so the slot keeps its width
        		// and the text stays aligned; for example, type 10 gives a blank gap.
        		switch(type)
        	    {
        			case 20:
		                icon.setImage(warning);
		                icon.setOpacity(1.0);
		                break;
					
        			case 30:
					case 99:
					   icon.setImage(error);
					   icon.setOpacity(1.0);
					   break;
					   
					case 91:
					   icon.setImage(info);
					   icon.setOpacity(1.0);
					   break;
					   
        			default:
        			   icon.setImage(info);
					   icon.setOpacity(0);
		        }
        	}
        	catch(NumberFormatException nfe)
        	{
        		nfe.printStackTrace();
        	}
        	
            txtMessage.setText(message.getMsgText());
            setText( null );
            setGraphic( hbox );
        }
      }
}
