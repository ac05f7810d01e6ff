package com.elratia.common.client.components.performer;

import java.awt.Window;

// Edits the given object on behalf of the owner window and returns
// the edited value.
public interface EditPerformer
{
   /**
    * parms and the return value are untyped; each implementation decides what they hold.
    */
   public Object doEdit(Window owner, Object parms);
}
