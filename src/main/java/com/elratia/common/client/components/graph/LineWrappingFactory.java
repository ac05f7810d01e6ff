/*
 * Creates JGraph cell views so that ordinary vertices render their label as wrapped lines and are
 * edited in a multi-line text area, while edges and ports keep the default views. Every cell that
 * is neither a DefaultEdge nor a DefaultPort gets a LineWrappingVertexView, which holds its own
 * LineWrappingRenderer and TextAreaEditor. Views compare and hash by the cell they show, so two
 * views of the same cell count as one in hashed collections.
 */
package com.elratia.common.client.components.graph;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

/**
 * Cell view factory that creates line-wrapping vertex views for all cells
 * except edges and ports.
 * 
 */
public class LineWrappingFactory extends DefaultCellViewFactory {

    /*
     * (non-Javadoc)
     * 
     * @see org.jgraph.graph.DefaultCellViewFactory#createView(org.jgraph.graph.GraphModel,
     *      java.lang.Object)
     */
    public CellView createView(GraphModel model, Object cell) {

        // Edges and ports are checked by type; a null cell matches neither test and so gets a
        // line-wrapping vertex view.
        if (cell instanceof DefaultEdge) {
            return super.createView(model, cell);

        }

        if (cell instanceof DefaultPort) {
            return super.createView(model, cell);
        }

        return new LineWrappingVertexView(cell);
    }

    class LineWrappingVertexView extends VertexView {

        /**
         * Each view has its own renderer and editor instance, so paint state set on one vertex's
         * renderer is not shared with another.
         */
        CellViewRenderer localRenderer;
        TextAreaEditor editor;

        LineWrappingVertexView(Object cell) {
            super(cell);
            localRenderer = new LineWrappingRenderer();
            editor = new TextAreaEditor();
        }

        public CellViewRenderer getRenderer() {
            return localRenderer;
        }

        public GraphCellEditor getEditor() {
            return editor;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        
        public boolean equals(final Object theOther) {
            
            // Views are equal when they show the same cell.
            if (!(theOther instanceof LineWrappingVertexView)) {
                return false;
            }
            
            Object thisCell = this.getCell();
            Object otherCell = ((LineWrappingVertexView)theOther).getCell(); 
            
            // Two views with non-null cells are equal exactly when the cells are equal by the
            // cells' own equals.
            if ((thisCell != null) && otherCell != null) {
                return thisCell.equals(otherCell);
            }
            
            if ((thisCell == null) && (otherCell == null)) {
                return true;
            }
            return false;
        }
        
        /**
         * Hashing by the cell keeps hashCode consistent with equals: views of equal cells hash
         * alike.
         */
        public int hashCode () {
            
            Object thisCell = this.getCell();
            if (thisCell != null) {
                return thisCell.hashCode();
            }
            // Every view without a cell returns -1, which matches equals treating two cell-less
            // views as equal.
            return -1;  // No cell, fixed hash code.
        }

    }
}
