package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.SortableComponent;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.core.access.dataset.DataSetConsumer;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.access.dataset.ReloadException;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.View;

import org.apache.log4j.Logger;

/**
 * A extension of <code>HSJTable</code> which has a column added at the beginning of the table. This column will contain a refresh
 * button that will perform a reload act. The other columns are defined as a normal table, but also has the option of being able to
 * sort the table.
 * <p>
 * A second feature added to this table over the normal <code>HSJTable</code> is the ability to 'jump to' a row within the table,
 * starting with the first character of the sort column. 
 */
public class SortableTable extends HSJTable implements SortableComponent { 
	
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SortableTable.class);
	private static final Logger logger = Logger.getLogger(SortableTable.class);
	
	/** Wrapper of the real table model */
	private SimpleTableModelWrapper tableModelWrapper;
	
	private SortableHeaderRenderer sortableHeaderRenderer;
	
	private DataSetProducer producer;
	
	private static final MostlyUselessRenderer GREY_RENDERER = new MostlyUselessRenderer();

	private JButton stinkinRefreshButton;
	
	private DataFilter filter;
	
	private Vector<ISortableTableListener> sortableTableListeners = null;
	
	private boolean displayRefreshButton = true;
	private boolean displayRefreshColumn = true;
	
	private boolean changeCursor = true;
	
	private JumpToKeyListener jumpToKeyListener;
	private boolean isJumpToEnabled;
	private int jumpToColumnNumber;
	
	private boolean suspendOnReload;
	private HSWindow parentWindowForSuspend;
	
	private HashMap<Class<?>, ExceptionHandler> exceptionMap;

	private DataFilter lastDataFilter;
	private SortField lastSortField;
	
	/**
	 * Constructor for the <code>SortableTable</code>.
	 * 
	 * @param model The <code>TableModel</code> to be used in the creation of this <code>SortableTable</code>.
	 */
	public SortableTable(TableModel model) {
		
		super();
		
		setModel(model);
		
		setDisplayOnlyMode(true);
		
		setTableHeader(createDefaultTableHeader());
		sortableTableListeners = new Vector<ISortableTableListener>();
		jumpToKeyListener = new JumpToKeyListener();
		addKeyListener(jumpToKeyListener);
		setUseJumpTo(true);
		
		addMouseListener();
		
		exceptionMap = new HashMap<Class<?>, ExceptionHandler>();
		jumpToColumnNumber = -1;
	}

	private void addMouseListener() {
		
		addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				
				if (!displayRefreshColumn) {
					return;
				}
				
				int column = columnAtPoint(e.getPoint());
				// When the refresh column is shown it cannot be moved, so view column 0 is always
				// that column.
				if (column != 0) {
					return;
				}
				
				int row = rowAtPoint(e.getPoint());
				// Column 0 of the model is the refresh column, and it holds a Throwable when the
				// row failed to load.
				Object value = getModel().getValueAt(row, 0);
				if (value instanceof Throwable) {
					ThrowableDialog.showThrowable(SortableTable.this, rbh.getText("bad_data"), rbh.getMsg("bad_data"), (Throwable) value);
				}
			}
		});
	}
	
	/**
	 * We need to do this to catch our header renderer and to attach our own header mouse listener.
	 * 
	 * @param tableHeader The new <code>JTableHeader</code> to be used as the header
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		
		// Every header column shares one renderer, which also tracks the current sort column and
		// direction.
		sortableHeaderRenderer = new SortableHeaderRenderer(tableHeader.getDefaultRenderer());
		tableHeader.setDefaultRenderer(sortableHeaderRenderer);
		super.setTableHeader(tableHeader);
		
		/** Add the mouse listener to reload the component */
		tableHeader.addMouseListener(new MouseAdapter() {
		
			public void mouseClicked(MouseEvent e) {
				
				if (!isEnabled()) {
					return;
				}
				
				// Adding the following check so that right clicking a table header
				// will not perform a re-sort.
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				
                Point p = e.getPoint();
                TableColumnModel colModel = tableHeader.getColumnModel();
                int selectedIndex = colModel.getColumn(colModel.getColumnIndexAtX(p.x)).getModelIndex();

				if (!displayRefreshButton && selectedIndex == 0) {
					return;				
				}
				
				// Simulate a button press on the refresh button.
				if (selectedIndex == 0 && stinkinRefreshButton != null) {
				    stinkinRefreshButton.getModel().setPressed(true);
				    stinkinRefreshButton.getModel().setArmed(true);
                }
				
				sortableHeaderRenderer.handleColumnClicked(selectedIndex);
			}
		});
		
		// Columns that already exist get the new renderer as well, because rebuildColumnModel
		// assigns it only to columns it creates.
		TableColumnModel tcm = getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			
			tcm.getColumn(i).setHeaderRenderer(sortableHeaderRenderer);
		}
	}

	/* (non-Javadoc)
	 * @see com.elratia.common.client.components.SortableComponent#setSortFields(com.elratia.common.core.filter.SortField[])
	 */
	public void setSortFields(SortField[] sf) {
		
		TableModel tm = getRealModel();
		if (tm != null && tm instanceof SortableTableModel) {
			
			((SortableTableModel) tm).setSortFields(sf);
		}
	}
	
	public BasicIdentifier getIdentifier() {
	    
	    return null;
	}

	public DataFilter getDataFilter() {
		
		return filter;
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.client.components.SortableComponent#setDataFilter(com.elratia.common.core.filter.DataFilter)
	 */
	public void setDataFilter(DataFilter filter) {
	    this.filter = filter;
	}
	
	public DataSetProducer getProducer() {

		return producer;
	}
	
	public SortField getCurrentSort() {
		return sortableHeaderRenderer.buildSortField();
	}

	public void setCurrentSort(SortField sortField) {
		sortableHeaderRenderer.setCurrentSort(sortField);
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.client.components.SortableComponent#setProducer(com.elratia.common.core.access.DataSetProducer)
	 */
	public void setProducer(DataSetProducer producer) {
	    this.producer = producer;
	}
	
	public void setModel(TableModel tableModel) {
		
		TableModel tm = tableModel;
		
		// Any pending jump-to search refers to the old rows, so it is discarded. The listener is
		// still null during the first call from the constructor.
		if (jumpToKeyListener != null) {
		    jumpToKeyListener.clear();
		}
		
		if (tm == null) {
			tm = new DefaultTableModel();
		}
		
		if (tm instanceof SortableTableModel) {
		    
			tableModelWrapper = new SortableTableModelWrapper((SortableTableModel) tm);
		} else {
		    tableModelWrapper = new SimpleTableModelWrapper(tm);
		}
		
		super.setModel(tableModelWrapper);
		
		// setWaitComponent is called only if no wait component has been set and cursor changes are
		// enabled. The table link is always set.
		if (tm instanceof DataSetTableModel) {
		    
		    DataSetTableModel dstm = (DataSetTableModel) tm;
		    if (dstm.getWaitComponent() == null) {
		        if (changeCursor) {
		            dstm.setWaitComponent(this);		            
		        }
		    }
		    
		    dstm.setJTable(this);
		}
		
		// The column model is rebuilt because the columns come from the new wrapper.
		rebuildColumnModel();		
	}
	
	public TableModel getRealModel() {
	    if (tableModelWrapper == null) {
	        return super.getModel();
	    }
	    return tableModelWrapper.getRealModel();
	}

	/**
     * Set whether to display the refresh button in the first column 
     * or not.  Turning this refresh button off by setting this value to <code>false</code>
     * will not turn off the internal refresh capability, rather it will
     * hide the refresh button.  You may still place the table into a busy
     * state and perform a <code>reload</code> of the data.
     * 
     * @param b Whether to display the refresh button in the first column of not.
     */
	public void setDisplayRefresh(boolean b) {
		
		this.displayRefreshButton = b;

		rebuildColumnModel();
	}

    /**
     * To show the button and column, pass in <code>true</code>, 
     * false otherwise.
     * 
     * @param b Whether to display the refresh button and its column
     */
    public void setDisplayRefreshButtonAndColumn(boolean b) {
        
        this.displayRefreshButton = b;
        this.displayRefreshColumn = b;
        
        rebuildColumnModel();
    }
    
	/**
	 * Find out if we are set to suspend our parent window while a reload is
	 * taking place.
	 * 
	 * @return Whether we are set to suspend on a reload or not
	 * @see #setSuspendOnReload(boolean, HSWindow)
	 */
	public boolean isSuspendOnReload() {
		
		return suspendOnReload;
	}

	/**
	 * When a table is set to suspend on a reload, the parent window will be
	 * suspended until the reload is complete. A reload is complete when it has
	 * been run and the data is displayed, not when the reload is started.
	 * 
	 * @param suspendOnReload Whether we should suspend or not.
	 * @param parentWindowForSuspend Parent window to use for suspending. 
	 * 		NOTE: parentWindowForSuspend is allowed to be null when suspendOnReload is set to false.
	 * @see #isSuspendOnReload()
	 */
	public void setSuspendOnReload(boolean suspendOnReload, HSWindow parentWindowForSuspend) {
		
		// A null parent window is rejected only when suspending is turned on.
		if (suspendOnReload && parentWindowForSuspend == null) {
			throw new NullPointerException("parentWindow parameter cannot be null");
		}
		
		this.parentWindowForSuspend = parentWindowForSuspend;
		this.suspendOnReload = suspendOnReload;
	}

	@Override
    public void setEnabled(boolean b) {
        
	    super.setEnabled(b);
	    
	    if (stinkinRefreshButton != null) {
	        stinkinRefreshButton.setEnabled(b);
	    }
    }

	/**
	 * Set whether a user can 'jump to' a row in the table.
	 */
	public void setUseJumpTo(boolean b) {
	    isJumpToEnabled = b;
	}
	
	/**
	 * Allow the caller to set a particular <code>Comparator</code> to use in the case-sensitivity of
	 * the 'jump to' feature. Note: The compare method will be called as: <code>comparator.compare(criteria, value)</code>.
	 * 
	 * @param comparator The <code>Comparator</code> to use.
	 */
	public void setJumpToComparator(Comparator<String> comparator) {
	    
	    if (jumpToKeyListener != null) {
	        jumpToKeyListener.setComparator(comparator);
	    } else {
	        throw new IllegalStateException("JumpToKeyListener is null.");
	    }
	}
	
	/**
	 * Set the number of milliseconds to wait before jumping to a key combination.
	 */
	public void setJumpToWaitTime(int milliseconds) {
	    if (jumpToKeyListener != null) {
	        jumpToKeyListener.setWaitTime(milliseconds);
	    } else {
	        throw new IllegalStateException("JumpToKeyListener is null.");
	    }
	}
	
	/**
	 * Set the column number of the table to 'jump to' in the case where
	 * the there is no sorted column in the table. 
	 * 
	 * @param column
	 */
	public void setJumpToColumn(int column) {
	   
	    // A negative column turns jump-to off. Any other value turns it back on.
	    if (column < 0) {
	        jumpToColumnNumber = -1;
	        isJumpToEnabled = false;
	    } else {
	        jumpToColumnNumber = column;
	        isJumpToEnabled = true;
	    }
	}
	
	public void setDisplayOnlyMode(boolean display) {
	    
	    // Jump-to can only be turned off here, never back on.
	    if (!display) {
	        setUseJumpTo(false);
	    }
	    
	    super.setDisplayOnlyMode(display);
	}
	
	/**
	 * Get whether the wait <code>Cursor</code> will be displayed on the windows when
	 * performing a reload.
	 * 
	 * @return Whether the wait <code>Cursor</code> will be displayed
	 * @see #setChangeCursor(boolean)
	 */
	public boolean getChangeCursor() {
		
		return changeCursor;
	}
	
	/**
	 * Set whether to display the wait <code>Cursor</code> when performing a
	 * data load. 
	 * 
	 * @param changeCursor Whether to change the cursor
	 * @see #getChangeCursor()
	 */
	public void setChangeCursor(boolean changeCursor) {
		
		this.changeCursor = changeCursor;
	}
	
	/**
	 * This method builds the column model for the table. The column containing the 
	 * refresh button will be added first, follow by the columns that contain the data for the table.
	 */
	protected void rebuildColumnModel() {
		
		InternalColumnModel cm = new InternalColumnModel();
		
		InternalTableColumn firstCol = new InternalTableColumn(0);
		
		// The refresh column is fixed at 22 pixels, which holds the 20 by 20 button. It is always
		// built but is added only when shown.
		firstCol.setPreferredWidth(22);
		firstCol.setMaxWidth(22);
		firstCol.setMinWidth(22);
		firstCol.setMovable(false);
		firstCol.setResizable(false);
		if (displayRefreshColumn) {
		    cm.addColumn(firstCol);
		}
		
		// Loop through our data columns
		for (int i = 1; i < tableModelWrapper.getColumnCount(); i++) {
		    
			InternalTableColumn thisCol = new InternalTableColumn(i);
			
			ColumnDefinition colDef = tableModelWrapper.getColumnDefinition(i);
			if (colDef == null) {
			    thisCol.setHeaderValue(tableModelWrapper.getColumnName(i));
			} else {
			    colDef.prepareColumn(thisCol);
			    thisCol.setMovable(colDef.isMovable());
			}

			thisCol.setHeaderRenderer(sortableHeaderRenderer);
			
			cm.addColumn(thisCol);			
		}
		setColumnModel(cm);
	}
	
	public TableCellRenderer getCellRenderer(int row, int column) {
	    
	    // The refresh column always uses the grey renderer, so its "!" marks cannot be replaced by
	    // other renderers.
	    if (tableModelWrapper != null && column == 0 && displayRefreshColumn) {
	    	return GREY_RENDERER;
	    }
	    
	    return super.getCellRenderer(row, column);
	}

	public void paintComponent(Graphics g) {
        
		super.paintComponent(g);
		
		// The jump-to highlight is drawn after the normal painting, over the matched cell.
		if (isJumpToEnabled) {
		    jumpToKeyListener.paintCriteria(g);
		}
    }

	public void registerExceptionHandler(Class exceptionClass, ExceptionHandler handler) {
		
		ValidationHelper.checkForNull("Exception class", exceptionClass);
		exceptionMap.put(exceptionClass, handler);
	}
	
	private DataSet findDataSet() {
	    
	    DataSet dataSet = null;
	    
	    TableModel tm = getRealModel();
		if (tm instanceof DataSetTableModel) {
			
			CachingDataSet cds = ((DataSetTableModel) tm).getDataSet();
			if (cds != null) {
			    dataSet = cds.getWrappedDataSet();
			}
		}
	    
	    return dataSet;
	}
	
	private void internalFireReloadEvent(final SortField sortField, boolean block) {
		
		final boolean getFocusBack = isFocusOwner();
		
		// An unchanged, non-dynamic filter and sort allows reloading the existing data set.
		final boolean isReload;
		// The existing data set is reused only when the filter is present, has no dynamic
		// criteria, and neither the sort nor the filter has changed since the last fetch. Anything
		// else fetches a new data set.
		if (filter != null && !filter.hasDynamicFilterCriteria() &&
				Equal.isEqual(lastSortField, sortField) &&
				Equal.isEqual(lastDataFilter, filter)) {
			isReload = true;
		} else {
			isReload = false;
		}
		
		// Now get the parent window so that we can set the cursor
		Cursor prevCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		Window w = getParentWindow();
		if (w != null) {
			prevCursor = w.getCursor();
		}
		
		final Cursor savedCursor = prevCursor;
		SwingWorkerTarget swt = new SwingWorkerTarget() {
			
			Throwable badThing = null;
			boolean allowResize;
			
			public void construct() {

				// Fetch our DataSet
				if (producer != null) {
					// Locking on the producer serializes reloads from tables that share it, so the
					// lastSortField and lastDataFilter values stay consistent.
					synchronized (producer) {
					    
					    try {
					        
					        // Column resizing is turned off while the load runs, and finished()
					        // restores the saved setting.
					        allowResize = getTableHeader().getResizingAllowed();
			                getTableHeader().setResizingAllowed(false);
			                
							fireReloadStartedEvent(new SortableTableEvent(SortableTable.this));

							DataSet dataSet = findDataSet();
							
				            boolean createDataSet = true;
							if (isReload) {
								
								if (dataSet instanceof ReloadableDataSet) {
									ReloadableDataSet rds = (ReloadableDataSet) dataSet;
									try {
										rds.reload();
										createDataSet = false;
									} catch (ReloadException e) {
										
										logger.debug("Unable to reload a data set, will try to fetch a " +
												"fresh data set instead.", e);
										try {
											dataSet.close();
										} catch (Exception ee) {
										}
									} catch (DataSetClosedException e) {
										
										logger.debug("Unable to reload a data set, it is closed. Will " +
												"try to fetch a fresh data set instead.", e);
										try {
											dataSet.close();
										} catch (Exception ee) {
										}
									}
								}
							}
							
							if (createDataSet) {
							    dataSet = producer.getDataSet(
					                    CurrentUser.getInstance().getIdentity(), filter,
					                    sortField);
							}
							
							// The last sort and filter are recorded before the model is updated,
							// so the next call can decide whether to reload or fetch again.
							lastSortField = sortField;
							lastDataFilter = filter;
		                    
		                    TableModel tm = getRealModel();
		                    if (tm != null && tm instanceof DataSetConsumer) {
		                        
		                        ((DataSetConsumer) tm).setDataSet(dataSet);
		                    }
		                    
		                    // If the window closed while the data was loading, the new data set is
		                    // closed at once instead of being left open.
		                    if (parentWindowForSuspend != null && parentWindowForSuspend.wasClosed()) {
		                    	dataSet.close();
		                    }
					    } catch (Exception e) {
					        
					        badThing = e;
					    }
					}
				}
			}
			
			public void finished() {
				
				// A closed window gets no dialogs, events or cursor changes.
				if (parentWindowForSuspend != null && parentWindowForSuspend.wasClosed()) {
					return;
				}
				
				if (stinkinRefreshButton != null) {
    				stinkinRefreshButton.getModel().setArmed(false);
    				stinkinRefreshButton.getModel().setPressed(false);
				}
				
				// Error during reload, display the error.
				if (badThing != null) {
					
					boolean closeWindow = false;
					String message = null;
					
					String tableName = getName();
					if (tableName != null && tableName.length() != 0) {
						message = rbh.getMsg("unableLoadNamedData", tableName);
					} else {
						message = rbh.getText("unableLoadData");
					}
					
					// Only a ResourceUnavailableException is looked up in the registered handlers.
					// The lookup uses the exact class of its cause, so subclasses of a registered
					// class do not match.
					if (badThing instanceof ResourceUnavailableException) {
					    Throwable t = badThing.getCause();
					    if (t != null && t instanceof Exception) {
	                        
					        Exception e = (Exception) t;
					        ExceptionHandler eh = exceptionMap.get(e.getClass());
					        
					        if (eh != null) {
					            message += ("\n" + eh.getMessage(e));
					            closeWindow = eh.closeWindow(e);
					        }
					    }
					}
					
					ThrowableDialog.showThrowable(getParentWindow(), message, badThing);
					
					// A finished event with 0 reports a failure, and 1 below reports success.
					fireReloadFinishedEvent(new SortableTableEvent(SortableTable.this, 0));
					
					if (closeWindow) {
					    if (parentWindowForSuspend != null) {
					    	
					        ((Window) parentWindowForSuspend).setVisible(false);
					    }
					}
				} else {
				    fireReloadFinishedEvent(new SortableTableEvent(SortableTable.this, 1));
				}					
				
				setEnabled(true);
				getTableHeader().setResizingAllowed(allowResize);
				
                if (savedCursor != null) {
                    Cursor newCursor = savedCursor;
                    // If the saved cursor was already the wait cursor, for example from an
                    // overlapping reload, it is replaced with the default cursor so the window
                    // does not stay busy.
                    if (savedCursor.getType() == Cursor.WAIT_CURSOR) {
                        newCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    }
                    setWindowCursor(newCursor);
                }
				
				repaintWindow();
				
				if (getFocusBack) {
					requestFocusInWindow();
				}
			}
		};
		
		// This prepares the UI before the work starts and always runs on the event dispatch
		// thread. Off that thread, the caller waits until it has finished.
		Runnable r = new Runnable() {
			
			public void run() {
				
				clearSelection();
				setEnabled(false);
				setWindowCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		};
		
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
				ThrowableDialog.showThrowable(this, rbh.getMsg("unable_start_request"), e);
				return;
			}
		}
		
		// In blocking mode the fetch runs on the calling thread, and finished() is then run on the
		// event dispatch thread while the caller waits.
		if (block) {
		    
		    swt.construct();
		    
		    try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    
                    public void run() {
                        swt.finished();
                    }
                });
            } catch (InterruptedException e) {
            } catch (InvocationTargetException e) {
                ThrowableDialog.showThrowable(this, rbh.getMsg("unable_finish_request"), e);
            }
		} else {
		    // Suspending requires a non-null parent window, which setSuspendOnReload enforces.
		    if (isSuspendOnReload()) {
		    	parentWindowForSuspend.suspendAndRun(swt);
		    } else {
		    	swt.startOnSwingWorker();
		    }
		}
	}
	
	private Window getParentWindow() {
		
		return SwingUtilities.getWindowAncestor(this);
	}
	
	protected void repaintWindow() {
		
		Window w = getParentWindow();
		if (w != null) {
			w.repaint();
		}
	}
	
	protected void setWindowCursor(Cursor c) {
		
		if (changeCursor) {
            
            Window w = getParentWindow();
    		if (w != null) {
    			w.setCursor(c);
    		}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.client.components.SortableComponent#reload()
	 */
	public void reload() {
		
		sortableHeaderRenderer.handleColumnClicked(0);
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.client.components.SortableComponent#reload(com.elratia.common.core.filter.SortField)
	 */
	public void reload(SortField sort) {
		
	    jumpToKeyListener.clear();
	    
	    // The header state is set before the load starts, so icons and getCurrentSort match the
	    // sort being loaded.
	    setSortField(sort);
	    internalFireReloadEvent(sort, false);
	    
		// Make sure we get redrawn.
		repaint();
	}
	
	/**
	 * A reload will be performed and this method will block while the reload is
	 * being executed. The current sort that has been set will be used in the
	 * reload. This provides a more synchronous way of performing a reload that
	 * does not have the table UI knitted in. However, the table state will be
	 * bound while the reload is done. This call must be performed on an thread
	 * that is <u>not</u> the Swing EventDispatch thread.
	 */
	public void reloadAndBlock() {
        
        if (SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Cannot execute reload on Event Dispatch thread.");
        }
	    
        jumpToKeyListener.clear();
        
        internalFireReloadEvent(getCurrentSort(), true);
    }
	
	/**
	 * A reload will be performed and this method will block while the reload is
	 * being executed. The sort parameter passed in will set the current sort that will
	 * be used for this reload. This provides a more synchronous way of performing a reload that
     * does not have the table UI knitted in. However, the table state will be
     * bound while the reload is done. This call must be performed on an thread
     * that is <u>not</u> the Swing EventDispatch thread.
     * 
	 * @param sort
	 */
	public void reloadAndBlock(SortField sort) {
	    
	    if (SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Cannot execute reload on Event Dispatch thread.");
        }
	    
	    jumpToKeyListener.clear();
	    
	    setSortField(sort);
        internalFireReloadEvent(sort, true);
	}
	
	/**
	 * Set the sort field onto the default sort mechanism used by this table.
	 * 
	 * If the <code>SortField</code> is <code>null</code>, any existing
	 * sort set via a call to <code>setCurrentSort</code> will be
	 * cleared.
	 */
	public void setSortField(SortField sort) {
	    
	    if (sortableHeaderRenderer != null) {
	        sortableHeaderRenderer.setCurrentSort(sort);
	    }
	}

    public void addSortableTableListener(ISortableTableListener listener) {
    	
    	// New listeners are inserted at the front, so the most recently added listener is notified
    	// first. Any listener can consume the event and stop the rest.
    	sortableTableListeners.add(0, listener);
    }
	
    public void removeSortableTableListener(ISortableTableListener listener) {
    	
    	sortableTableListeners.remove(listener);
    }
    
    private void fireReloadStartedEvent(SortableTableEvent event) {
    	
    	for (Enumeration e = sortableTableListeners.elements(); e.hasMoreElements() && !event.isConsumed();) {
    		
    		((ISortableTableListener) e.nextElement()).reloadStarted(event);
    	}
    }
    
    private void fireReloadFinishedEvent(SortableTableEvent event) {
    	
    	for (Enumeration e = sortableTableListeners.elements(); e.hasMoreElements() && !event.isConsumed();) {
    		
    		((ISortableTableListener) e.nextElement()).reloadFinished(event);
    	}
    }
	
	/**
	 * On changing LAF, the renderer of the first column and the refresh button
	 * displayed on the header have to be updated as well, or they keep the
	 * previous LAF.
	 */
    public void updateUI() {
    	super.updateUI();
    	GREY_RENDERER.updateUI();
    	// The refresh button is created in the renderer's constructor. This relies on the header
    	// being set up before updateUI runs.
    	stinkinRefreshButton.updateUI();
    }
    
    private SortField getLastSortField(SortField sf) {
    	
    	SortField result = null;
    	
    	if (getRealModel() instanceof DataSetTableModel) {
    		
    		if (((DataSetTableModel) getRealModel()).isValidSortField(sf)) {
    			
    			result = sf;
    		}
    	}
    	
    	return result;
    }

    //====================================================================
    //=== Inner classes
    private class SimpleTableModelWrapper implements SortableTableModel, ColumnDefinitionTableModel, WrapperTableModel {
        private TableModel wrappedModel;
        
        SimpleTableModelWrapper(TableModel wrappedModel) {
            
            if (wrappedModel == null) {
                throw new NullPointerException("Table model passed in is null.");
            }
            this.wrappedModel = wrappedModel;
        }
        
        /* (non-Javadoc)
         * @see com.elratia.common.client.components.table.SortableTableModel#getNumberSortableColumns()
         */
        public int getNumberSortableColumns() {
            return wrappedModel.getColumnCount();
        }
        
        /**
         * Get the 'real' model that will provide data to the JTable.
         * 
         * @return The wrapped model
         */
        public TableModel getRealModel() {
            return wrappedModel;
        }
     
        
        
        public int getFirstRealColumn() {
            return 1;
        }

        public void addTableModelListener(TableModelListener l) {
            wrappedModel.addTableModelListener(l);
        }

        public Class<?> getColumnClass(int columnIndex) {
            
            // Model column 0 is the synthetic refresh column. Every other index is shifted down by
            // one before it reaches the wrapped model.
            if (columnIndex == 0) {
                return String.class;
            }
            return wrappedModel.getColumnClass(columnIndex - 1);
        }

        public int getColumnCount() {
            return wrappedModel.getColumnCount() + 1;
        }

        public String getColumnName(int columnIndex) {
            
            if (columnIndex == 0) {
                return rbh.getStdMsg("refresh_verb");
            }
            return wrappedModel.getColumnName(columnIndex - 1);
        }

        public int getRowCount() {
            return wrappedModel.getRowCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            
            if (columnIndex == 0) {
                
                // If our real model is a DataSetTableModel then lets check
                // to see if the entry at this row is really a Throwable.
                TableModel tm = getRealModel();
                if (tm != null && tm instanceof DataSetTableModel) {
                    
                    DataSetTableModel dstm = (DataSetTableModel) tm;
                    // Only rows already in the cache are checked, so painting the refresh column
                    // never triggers a fetch. A cached row that fails to load returns its
                    // Throwable, which the "!" renderer and the click handler use.
                    if (dstm.isInCache(rowIndex)) {
                        
                        try {
                            
                            dstm.get(rowIndex);
                        } catch (Throwable e) {
                            return e;
                        }
                    }
                }
                
                return "";
            }
            return wrappedModel.getValueAt(rowIndex, columnIndex - 1);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            
            if (columnIndex == 0) {
                return false;
            }
            return wrappedModel.isCellEditable(rowIndex, columnIndex - 1);
        }

        public void removeTableModelListener(TableModelListener l) {
            
            wrappedModel.removeTableModelListener(l);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            
            if (columnIndex == 0) {
                return;
            }
            
            wrappedModel.setValueAt(aValue, rowIndex, columnIndex - 1);
        }

        public SortField getSortFieldForColumn(int column) {
            
            return null;
        }

        public void setSortFields(SortField[] sorts) {
        }

        public void closeDataSet() {

            // Do nothing.
        }

        /**
         * Returns the <code>ColumnDefinition</code> if the real model passed in is an
         * <code>ColumnDefinitionTableModel</code>. 
         * If the real model doesn't implement the <code>ColumnDefinitionTableModel</code>
         * interface then null will be returned. 
         * 
         * @param columnModelIndex The index within the model (not view) that the ColumnDefinition is
         * to be returned for
         * @return The <code>ColumnDefinition</code> or null if there isn't one
         */
        public ColumnDefinition getColumnDefinition(int columnModelIndex) {

            if (wrappedModel instanceof ColumnDefinitionTableModel) {
                
                // The index is shifted by one because the wrapped model has no refresh column.
                return ((ColumnDefinitionTableModel) wrappedModel).getColumnDefinition(columnModelIndex - 1);
            }
            
            return null;
        }
    }
    
    private class SortableTableModelWrapper extends SimpleTableModelWrapper {
        private SortableTableModel sortableModel;
        
        SortableTableModelWrapper(SortableTableModel sortableModel) {
            super(sortableModel);
            this.sortableModel = sortableModel;
        }
        
        public SortField getSortFieldForColumn(int column) {
            
            // Column 0 asks the wrapped model for column -1, which setCurrentSort's loop does when
            // it starts at 0.
            return sortableModel.getSortFieldForColumn(column - 1);
        }
        
        public void setSortFields(SortField[] sortFields) {
            sortableModel.setSortFields(sortFields);
        }

        public void closeDataSet() {
            sortableModel.closeDataSet();
        }
    }
    
	private class SortableHeaderRenderer implements TableCellRenderer {
	
	    private Icon refreshIcon;
	    private Icon ascendingIcon;
	    private Icon descendingIcon;
		private Icon notSortedAscendIcon;
		private Icon notSortedDescendIcon;
	    private Icon spacerIcon;
	    private TableCellRenderer defaultRenderer;
	    private int currentSortColumn;
	    private int currentSortDirection;
	    private SortField offTableSortField;
	    
	    SortableHeaderRenderer(TableCellRenderer defaultRenderer) {
			
	        this.defaultRenderer = defaultRenderer;
			
	        currentSortColumn = -1;
	        
			refreshIcon = HSImages.getImage("com/elratia/common/client/images/refresh_16.png");

	        stinkinRefreshButton = new JButton();
	        stinkinRefreshButton.setIcon(refreshIcon);
	        
	        ascendingIcon = HSImages.getImage("com/elratia/common/client/images/ascending_16.png");
	        descendingIcon = HSImages.getImage("com/elratia/common/client/images/descending_16.png");
	        
	        spacerIcon = HSImages.getImage("com/elratia/common/client/images/transparent_16.png");
	        
            // Buttons are used only to obtain greyed versions of the sort icons, which mark each
            // column's default sort when that column is not the active one.
            JButton ascendButton = new JButton(ascendingIcon);
			notSortedAscendIcon = ascendButton.getDisabledIcon();
            JButton descendButton = new JButton(descendingIcon);
			notSortedDescendIcon = descendButton.getDisabledIcon();
            
	        stinkinRefreshButton.setPreferredSize(new Dimension(20, 20));
	        stinkinRefreshButton.setMaximumSize(new Dimension(20, 20));
	        stinkinRefreshButton.setMinimumSize(new Dimension(20, 20));
	    }
	    
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        
	        // The default renderer is always called first so that the header keeps the
	        // look-and-feel styling.
	        Component comp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        if (tableModelWrapper == null) {
	            return comp;
	        }
	        
	        int modelColumn = table.convertColumnIndexToModel(column);
	        
	        // If this is the first column of the column model, then lets
	        // render this column as if it was the 'reload' column.
	        if (modelColumn == 0 && displayRefreshColumn) {
	            // See if we need to display the refresh button.
	            if (displayRefreshButton) {
	                // The shared refresh button serves as the header component. A header click
	                // presses and arms it, and finished() releases it.
	                return stinkinRefreshButton;
	            }
	            
	            ((JLabel) comp).setIcon(null);
	            ((JLabel) comp).setDisabledIcon(null);
	            
	            comp.setEnabled(true);
	            return comp;
	        } else {
	        	
	            if (comp instanceof JLabel) {
	                
	                // Set up our HTML document
	                JLabel label = (JLabel) comp;
	                String preTag = "<pre>";
	                String closePreTag = "</pre>";
	            
	                String value2 = value.toString();
	                View v = null;
	                
	                boolean isHTML = false;
	                
	                String updatedPreTag = "";
	            	String updatedClosePreTag = "";
	                
	                // Embedded html tags are stripped so the text can be wrapped again with
	                // centering and an optional color. Example: "A\nB" becomes
	                // "<html><center>A<br>B</center></html>".
	                if (value2.indexOf("<html>") >= 0) {
	                    value2 = value2.replaceAll("<html>", "");
	                    value2 = value2.replaceAll("</html>", "");
	                    isHTML = true;
	                }
	                
	                // A newline at position 0 does not switch to html, because the check needs an
	                // index above 0.
	                if (value2.indexOf("\n") > 0) {
	                    
	                    value2 = value2.replaceAll("\n", "<br>");
	                    isHTML = true;
	                }
	                
	                if (isHTML) {
	                    
	                    if (value2.indexOf(preTag) >= 0) {
	                        value2 = value2.replaceAll(preTag, "");
	                        value2 = value2.replaceAll(closePreTag, "");
	                        updatedPreTag = preTag;
	                        updatedClosePreTag = closePreTag;
	                    }
	                    
	                    // We need to control the cell enablement here since we are setting the 
	                    // the text of the JLabel by HTML.
	                    String startColorTag = "";
	                    String endColorTag = "";
	                    
	                    // A disabled html label does not grey its text automatically, so the
	                    // disabled color is written into a font tag. Each channel is padded to two
	                    // hex digits, so a red value of 10 becomes "0a".
	                    if (!isEnabled()) {
	                    	
	                    	Color c = UIManager.getColor("Label.disabledForeground");
	                        int r = c.getRed();
	                        int g = c.getGreen();
	                        int b = c.getBlue();
	                        
	                        StringBuffer buf = new StringBuffer();
	                        buf.append("<font color=\"#");
	                        if (r < 0x10) {
	                            buf.append('0');
	                        }
	                        buf.append(Integer.toHexString(r));
	                        
	                        if (g < 0x10) {
	                            buf.append('0');
	                        }
	                        buf.append(Integer.toHexString(g));
	                        
	                        if (b < 0x10) {
	                            buf.append('0');
	                        }
	                        buf.append(Integer.toHexString(b));
	                        buf.append("\">");
	                        
	                        startColorTag = buf.toString();
	                        endColorTag = "</font>";
	                    }                    
	                    
	                    StringBuffer buf = new StringBuffer();
	                    buf.append("<html>");
	                    if (updatedPreTag.length() > 0) {
	                        buf.append(updatedPreTag);
	                    } else {
	                        buf.append("<center>");
	                    }
	                    buf.append(startColorTag);
	                    buf.append(value2);
	                    buf.append(endColorTag);
	                    if (updatedClosePreTag.length() > 0) {
	                        buf.append(updatedClosePreTag);
	                    } else {
	                        buf.append("</center>");
	                    }
	                    buf.append("</html>");
	                    value2 = buf.toString();
	                    
	                    
	                    v = BasicHTML.createHTMLView(label, value2);
		                label.setText(value2);
	                }            
	
	                // Attach the View to the client property used by the label UI
	                label.putClientProperty(BasicHTML.propertyKey, v);
	                label.setHorizontalTextPosition(SwingConstants.LEFT);
	                
	                // The disabled icon is a blank spacer so that disabled headers keep the same
	                // width instead of showing the sort icons.
	                label.setDisabledIcon(spacerIcon);
	                
	                if (modelColumn == currentSortColumn) {
	                    // Direction 0 is ascending and 1 is descending. Any other value shows no
	                    // icon.
	                    switch (currentSortDirection) {
	                        case 0:
	                            label.setIcon(ascendingIcon);
	                            break;
	                        case 1:
	                            label.setIcon(descendingIcon);
	                            break;
	                        default:
	                            break;
	                    }
	                } else {
	                	label.setIcon(null);
	                    SortField sf = tableModelWrapper.getSortFieldForColumn(modelColumn);
	                    if (sf != null) {
							if (sf.isAscending()) {
								label.setIcon(notSortedAscendIcon);
							}
							if (sf.isDescending()) {
								label.setIcon(notSortedDescendIcon);
							}
	                    }
	                }
	                
				    label.setEnabled(isEnabled());
	                return label;
	            } else {
	                
	                comp.setEnabled(isEnabled());
	                return comp;
	            }
	        }
	    }
	
		/**
		 * With no sorted column, the last off-table sort is kept only if the data set model
		 * accepts it. Otherwise null is returned and the data is unsorted.
		 */
		SortField buildSortField() {

			if (currentSortColumn == -1) {
				
				return getLastSortField(offTableSortField);
			}
			
			SortField baseSort = tableModelWrapper.getSortFieldForColumn(currentSortColumn);
			
			if (baseSort == null) {
				return null;
			}
			
		    // A new sort field is built so the chosen direction applies while the column's field
		    // and secondary sort stay the same.
		    GenericSortField sortField = new GenericSortField(
		            baseSort.getField(), currentSortDirection);
		    
		    sortField.setSecondarySort(baseSort.getSecondarySort());
		    
		    return sortField;
		}
			
	    void handleColumnClicked(int modelColumn) {
			
	        // Column 0 is the refresh column: reload without changing the sort.
	        if (modelColumn != 0) {
				SortField baseSort = tableModelWrapper.getSortFieldForColumn(modelColumn);
				// Columns without a sort field ignore clicks and do not reload.
				if (baseSort == null) {
					return;
				}
				
				if (currentSortColumn == modelColumn) {
	                if (currentSortDirection == 0) {
	                    currentSortDirection = 1;
	                } else {
	                    currentSortDirection = 0;
	                }
	            } else {
	                // Set up the new sort column and direction
	                currentSortColumn = modelColumn;
					currentSortDirection = baseSort.getDirection();
	            }
			}
			
			reload(buildSortField());
	    }
	    
	    void setCurrentSort(SortField value) {
	    	
	    	if (value != null) {
	    	    
	    	    // See if the sort field passed in matches a column
				// in the table
				boolean foundSort = false;
				for (int i = 0; i < tableModelWrapper.getColumnCount(); i++) {

					SortField baseSort = tableModelWrapper.getSortFieldForColumn(i);
					// Fields are compared by reference. Only the first matching column is used.
					if (baseSort != null && baseSort.getField() == value.getField()) {
						currentSortColumn = i;
						foundSort = true;
						break;
					}
				}
				
				// If we didn't find the sort field on a table column
				// Track it in a field.
				if (!foundSort) {
					offTableSortField = value;
					currentSortColumn = -1;
				}
				// The direction is copied even when no column matches, because buildSortField uses
				// it once a column is found.
				currentSortDirection = value.getDirection();
			} else {
			    // Passing null clears both the sorted column and any sort that was kept off the
			    // table.
			    offTableSortField = value;
			    currentSortColumn = -1;
			}
	    }
	}
	
	private class InternalColumnModel extends DefaultTableColumnModel {
		
		InternalColumnModel() {
			
			super();
		}

		public void moveColumn(int fromIndex, int toIndex) {
			
			InternalTableColumn from = (InternalTableColumn) getColumn(fromIndex);
			InternalTableColumn to = (InternalTableColumn) getColumn(toIndex);
			
			// A move goes through only when both columns are movable. The refresh column is never
			// movable, so it stays first.
			if (from.isMovable() && to.isMovable()) {
			    super.moveColumn(fromIndex, toIndex);
			}
		}
	}
	
	private class InternalTableColumn extends TableColumn {

		private boolean isMovable;
		
		InternalTableColumn(int columnIndex) {
			
			super(columnIndex);
		}
		
		public void setMovable(boolean movable) {
			
			this.isMovable = movable;
		}
		
		public boolean isMovable() {
		    
		    return isMovable;
		}
	}
	
	static class MostlyUselessRenderer extends DefaultTableCellRenderer implements NonOverridableRenderer {
	    
		MostlyUselessRenderer() {
			
			super();
			setText("");
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			
			setEnabled(table.isEnabled());

			// A cell holding a Throwable shows "!" in the error color. Any other value, including
			// null, is shown as text.
			if (value != null && value instanceof Throwable) {
			    
			    setForeground(UIManager.getColor("ElraTia.errorForeground"));
			    setText("!");
			} else {
			    
			    setForeground(UIManager.getColor("TableHeader.foreground"));
			    setText(value + "");
			}
			
			return this;
		}
		
		/**
		 * This renderer is static and shared by every table, so a look-and-feel change must
		 * restyle it explicitly. It copies the header look to give the refresh column a
		 * header-like appearance.
		 */
		public void updateUI() {
			super.updateUI();
			setForeground(UIManager.getColor("TableHeader.foreground"));
			setBackground(UIManager.getColor("TableHeader.background"));
			setFont(UIManager.getFont("TableHeader.font"));
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}
	}
	
	class JumpToKeyListener extends KeyAdapter implements ActionListener {
	    
	    StringBuffer sb = new StringBuffer();
	    int currentRow = -1;
	    int currentModelColumn = -1;
	    boolean inUnpaint;
	    Timer timer;
	    int waitTime = 1000;
	    Comparator<String> comparator;
	    
	    JumpToKeyListener() {
	        
	        super();
	        timer = new Timer(waitTime, this);
	        timer.setRepeats(false);
	    }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            selectCurrentRow();
        }

        private void selectCurrentRow() {

            // The row is copied before clear() resets currentRow to -1.
            int row = currentRow;
            clear();
            if (row > -1) {
                setRowSelectionInterval(row, row);
                SortableTable.this.repaint();
            }
	    }
        
        public void setWaitTime(int waitTime) {
            if (waitTime <= 0) {
                throw new IllegalArgumentException("Wait Time must be greater than 0");
            }
            // Only the initial delay is changed. That is enough because the timer does not repeat.
            timer.setInitialDelay(waitTime);
        }
        
        public void setComparator(Comparator<String> comparator) {
         
            this.comparator = comparator;
        }
        
        public void clear() {
            
            sb.delete(0, sb.length());
            currentRow = -1;
            currentModelColumn = -1;
            // getGraphics returns null until the table is displayable, and paintCriteria accepts
            // that.
            paintCriteria(getGraphics());
        }
        
        public void keyReleased(KeyEvent e) {
            
            if (!isJumpToEnabled) {
                return;
            }
            
            // Alt and Ctrl combinations are left to menus and other shortcuts.
            if (e.isAltDown() || e.isControlDown()) { 
                return;
            }
            
            // Restarting the timer on every accepted key means the row is selected only after
            // typing pauses for the wait time, which is 1000 ms by default.
            char c = e.getKeyChar();
            if (Character.isLetterOrDigit(c)) {
                
                timer.stop();
                sb.append(c);
            } else {
                return;
            }
            
            // Starting the timer takes too long, lets pre-paint the criteria
            // up in the table and then start the timer up.
            unpaintCriteria(SortableTable.this.getGraphics());
            Runnable r = new Runnable() {
                
                public void run() {
                    criteriaChanged();
                    timer.start();
                }
            };

            // Each keystroke starts its own thread, so one search can overlap another. Stopping
            // the timer above only delays the final selection.
            Thread t = new Thread(r);
            t.setName("Jump to - " + sb.toString());
            t.start();
        }
        
        private void criteriaChanged() {
            
            int workingColumn = sortableHeaderRenderer.currentSortColumn;
            int direction = sortableHeaderRenderer.currentSortDirection;
            
            if (workingColumn == -1) {
                
                if (jumpToColumnNumber == -1) {
                    return;
                }
                
                workingColumn = jumpToColumnNumber;
                // jumpToColumnNumber counts real data columns, and the wrapper adds the refresh
                // column at model index 0. Example: a jump-to column of 2 becomes wrapper column
                // 3.
                if (getModel() instanceof WrapperTableModel) {
                    workingColumn++;
                }
                
                // With no sorted column, the fallback column is searched as though it were in
                // ascending order.
                direction = 0;
            }
            
            TableModel tm = getModel();
            int start = 0;
            int end = tm.getRowCount() - 1;
            
            // Optimize for the time being, to get rid the case where the 
            // jump-to feature is used and the underlying table model columns
            // are not going to be strings.
            Object obj = tm.getValueAt(0, workingColumn);
            if (!obj.getClass().equals(String.class)) {
                return;
            }
            
            String criteria = sb.toString().toUpperCase();
            
            // An empty criteria only scrolls to the top or bottom of the table, depending on the
            // direction, before the search loop runs.
            if (criteria.equals("")) {
                if (direction == 0) {
                    scrollToCell(0, workingColumn);
                } else {
                    scrollToCell(end, workingColumn);
                }
            }
            
            int moveTo = -1;
            
            while (true) {
                
                // A table with one row (start == end == 0) skips the search entirely, so nothing
                // is selected. An empty table gives end = -1 and never reaches this point without
                // probing row 0 first.
                if (start == end) {
                    
                    break;
                }
                
                // Binary search over the table rows on the sort column. The bounds move toward the
                // criteria according to the sort direction, where 0 is ascending. Example: with
                // rows 0..9 the first probe is row 4, and if the criteria sorts below it in
                // ascending order the end bound becomes 4.
                int row = start + ((end - start) / 2);

                // Reading the row through getSafely first brings it into the cache before the
                // typed read below.
                if (getRealModel() instanceof DataSetTableModel) {
                    ((DataSetTableModel) getRealModel()).getSafely(row, Object.class);
                }
                
                String value = (String) tm.getValueAt(row, workingColumn);
                if (value == null) {
                    value = "";
                } else {
                    value = value.toUpperCase();
                }
                
                int compare = 0;
                if (comparator != null) {
                    compare = comparator.compare(criteria, value);
                } else {
                    compare = criteria.compareTo(value);
                }
                
                if (logger.isTraceEnabled()) {
                    logger.trace("JumpTo: start = " + start + " \t end = " + end
                            + " \t row = " + row + " \t criteria = " + criteria
                            + " \t value = " + value + " \t compare = " + compare);
                }
 
                // If we have not found any before we came down to this row
                // then we need to bail out and set moveTo.
                if (start + 1 == end) {
                	// Two rows left: take the one equal to the criteria, otherwise
                	// the one that fits the sort direction.
                    String startValue = ((String) tm.getValueAt(start, workingColumn)).toUpperCase();
                    String endValue = ((String) tm.getValueAt(end, workingColumn)).toUpperCase();
                    
                    
                    if (criteria.equals(startValue)) {
                    	moveTo = start;
                    } else if (criteria.equals(endValue)) {
                    	moveTo = end;
                    } else if (direction == 0) {
    					if (compare < 0) {
    						moveTo = start;
    					} else {
    						moveTo = end;
    					}
    				} else {
    					// For descending order the comparison is made against the end row's value
    					// with compareTo, not with the comparator used for the probe.
    					if (criteria.compareTo(endValue) < 0) {
    						moveTo = end;
    					} else {
    						moveTo = start;
    					}
    				}
                    break;
                }
                
                if (compare < 0) {
                    
					if (direction == 0) {
						end = row;
					} else {
					    start = row;
						continue;
					}
                } else if (compare > 0) {
                    
					if (direction == 0) {
						start = row;
					} else {
						end = row;
						continue;
					}
                } else {
                    moveTo = row;
                    break;
                }
            }
            
            if (moveTo >= 0) {
                // This guards against a result one past the last row.
                if (moveTo == tm.getRowCount()) {
                    moveTo--;
                }
                scrollAndHighlight(moveTo, workingColumn);
            }
        }
        
        private int getVisibleColumn(int modelColumn) {
            
            int visCol = -1;
            
            TableColumnModel tcm = getColumnModel();
            for (int i = 0; i < tcm.getColumnCount(); i++) {
                if (tcm.getColumn(i).getModelIndex() == modelColumn) {
                    visCol = i;
                    break;
                }
            }
            return visCol;
        }
        
        private void scrollToCell(int row, int modelColumn) {
            
            int visColumn = getVisibleColumn(modelColumn);
            
            Rectangle rect = getCellRect(row, visColumn, true);
            scrollRectToVisible(rect);
        }
        
        /**
         * Scroll to the row and update our <code>paint</code> instance vars with the
         * settings. We can then call <code>unpaint</code> and <code>paint</code> outside of 
         * the EDT using the <code>paintImmediatly</code> method with the <code>Graphics</code>
         * instance variable.
         * 
         * @param row
         * @param modelColumn
         */
        private void scrollAndHighlight(final int row, final int modelColumn) {
            
            Runnable r = new Runnable() {
                
                public void run() {
                    currentRow = row;
                    currentModelColumn = modelColumn;
        
                    scrollToCell(currentRow, currentModelColumn);
                    
                    int visColumn = getVisibleColumn(currentModelColumn);
                    Rectangle rect = getCellRect(currentRow, visColumn, true);
                    SortableTable.this.paintImmediately(rect);
                }
            };
            
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(r);
                } catch (Exception e) {
                    // Ignore, just don't paint it.
                }
            }
        }
	    
	    private void paintCriteria(Graphics graphic) {
	        
	        if (inUnpaint) {
	            return;
	        }
	        
	        if (graphic == null) {
	            return;
	        }
	        
	        if (currentRow < 0) {
	            return;
	        }
	        
	        int col = getVisibleColumn(currentModelColumn);
	        
	        Rectangle rect = getCellRect(currentRow, col, true);
	        
	        graphic.setColor(UIManager.getColor("ElraTia.searchHighlight"));
	        graphic.fillRect(rect.x, rect.y, rect.width, rect.height);
	    }

        private void unpaintCriteria(Graphics graphic) {

            if (graphic == null) {
                return;
            }

            if (currentRow < 0) {
                return;
            }

            int col = getVisibleColumn(currentModelColumn);
            Rectangle rect = getCellRect(currentRow, col, true);
            // This flag stops paintComponent from drawing the highlight again during the immediate
            // repaint, so the cell is restored to its plain look.
            inUnpaint = true;
            SortableTable.this.paintImmediately(rect);
            inUnpaint = false;
        }
	}
}
