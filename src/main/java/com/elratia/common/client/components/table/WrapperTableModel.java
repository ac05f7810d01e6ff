package com.elratia.common.client.components.table;

import javax.swing.table.TableModel;

/** A table model that is a "wrapper" around some other table model.  The wrapper adds some kind of feature to the existing
 * model.
 * 
 * getRealModel() should return the original model that has been wrapped.
 */
public interface WrapperTableModel extends EmptyFirstColumn
{
   /** Return the original model that has been wrapped.  getRealModel() should not recursively return the real model
    * of a real model, in other words the returned model should not be a WrapperTableModel.
    *
    * @return the original TableModel
    */
   public TableModel getRealModel();
}
