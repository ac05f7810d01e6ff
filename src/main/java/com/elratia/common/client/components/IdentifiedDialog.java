package com.elratia.common.client.components;

/**
 * Interface used to associate an HSJDialog with unique
 * application identifiers. This is used only when HSJDialog's are not HSWindowAware.
 *
 */
public interface IdentifiedDialog extends IdentifiedComponent {
    /**
     * Identifies the actual dialog to be associated with a
     * routing ID.
     * @return
     */
    HSJDialog getDialog();
}
