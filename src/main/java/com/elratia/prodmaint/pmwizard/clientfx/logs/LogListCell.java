package com.elratia.prodmaint.pmwizard.clientfx.logs;

import javafx.scene.control.ListCell;
import javafx.scene.text.TextFlow;

/**
 * List cell for the FTP log and job logs: shows the line's TextFlow as its graphic.
 */
public class LogListCell extends ListCell<TextFlow>
{
    @Override
    public void updateItem(TextFlow item, boolean empty)
    {
        // super.updateItem must run first so the cell's item and empty state are set before the
        // graphic is chosen.
        super.updateItem(item, empty);
        // Cells are reused while scrolling, so empty ones are cleared.
        setText(null);
        if (empty || item == null)
        {
            setGraphic(null);
        }
        else
        {
            setGraphic(item);
        }
    }
}
