/*
 * Fills a tree node's children from a data set of Proxy objects, wrapping each proxy in an
 * ExplorerNode based on the example node. The data set comes from either a named data manager or a
 * fixed DataSetProducer. A named manager is found in ManagerRegistry using the identifier of the
 * nearest ancestor node that has one. Results are wrapped in a CachingDataSet and read row by row
 * into an ExplorerNodeHolder.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.access.dataset.DataSetList;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class ProxyNodeLoader implements ExplorerNodeLoader
{

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyNodeLoader.class);

	private static final Logger logger = Logger.getLogger(ProxyNodeLoader.class);

	private ExplorerNode example;

	private String dmName;

	private DataSetProducer dsp = null;

	private boolean emptyList;

	private boolean bottomOfTree;

	/**
	 * This form leaves dsp null, so getDataSet must find a manager by name.
	 */
	public ProxyNodeLoader(ExplorerNode example, String dmName, boolean bottomOfTree, boolean emptyList)
	{
		ValidationHelper.checkForNull(rbh.getText("example_node"), example);
		ValidationHelper.checkForNull(rbh.getText("data_manager_name"), dmName);

		this.example = example;
		this.dmName = dmName;
		this.bottomOfTree = bottomOfTree;
		this.emptyList = emptyList;
	}

	/**
	 * This form leaves dmName null, so getDataSet uses the given producer directly.
	 */
	public ProxyNodeLoader(ExplorerNode example, DataSetProducer dsp, boolean bottomOfTree, boolean emptyList)
	{
		ValidationHelper.checkForNull(rbh.getText("example_node"), example);
		ValidationHelper.checkForNull(rbh.getText("data_set_producer"), dsp);

		this.example = example;
		this.dsp = dsp;
		this.bottomOfTree = bottomOfTree;
		this.emptyList = emptyList;
	}

	/**
	 * A row that throws BadDataException is logged and skipped while the loop goes on. Any other
	 * failure stops the load and is rethrown as a RuntimeException, but only after the list has
	 * been closed in finally. An error while closing is only logged.
	 */
	public ExplorerNodeHolder buildList(DefaultMutableTreeNode parentNode)
	{
		ValidationHelper.checkForNull(rbh.getText("parent_node"), parentNode);

		RuntimeException toThrow = null;

		ExplorerNodeHolder enh = new ExplorerNodeHolder(parentNode, bottomOfTree, emptyList);

		DataSetList dsl = null;		

		try 
		{
			dsl = new DataSetList(getDataSet(parentNode));

			while (dsl.next())
			{
				Proxy obj = null;

				try
				{
					obj = (Proxy) dsl.get();
					enh.addExplorerNode(buildExplorerNode(parentNode, obj));
				}
				catch (BadDataException bde)
				{
					logger.debug("Could not load the Explorer Node " + parentNode + ".", bde);
				}
			}
		}
		catch (Exception ex) 
		{
			logger.error(dmName, ex);			
			toThrow = new RuntimeException("Could not load the Explorer Node " + parentNode + ".", ex);
		}
		finally
		{
			if (dsl != null)
			{				
				try 
				{
					dsl.close();
				} 
				catch (DataSetException dse)
				{
					logger.error(dmName, dse);
				}
			}
			
			if (toThrow != null)
			{
				throw toThrow;
			}
		}
				
		return enh;
	}

	protected ExplorerNode buildExplorerNode(DefaultMutableTreeNode parentNode, Proxy obj)
	{
		return new ExplorerNode(obj, example, parentNode);
	}

	protected DataSet getDataSet(DefaultMutableTreeNode parentNode, UserIdentity ui, DataFilter df, SortField sort)
			throws ResourceUnavailableException
	{

		BasicIdentifier systemIdentifier = getBasicIdentifier(parentNode);

		DataSetProducer dsProducer = null;

		// When dmName is set it takes precedence, and the manager it finds must implement
		// DataSetProducer or a RuntimeException is thrown.
		if (getDmName() != null)
		{
			IAbstractManager mgr = null;
			try
			{
				mgr = ManagerRegistry.getManagerStartsWith(systemIdentifier, getDmName());
			}
			catch (ManagerNotFoundException mnfe)
			{
				throw new ResourceUnavailableException(rbh.getMsg("data-manager-error", getDmName()), mnfe);
			}

			if (mgr instanceof DataSetProducer)
			{
				dsProducer = (DataSetProducer) mgr;
			}
			else
			{
				throw new RuntimeException("Manager name for this ProxyNodeLoader must be from a manager that implements DataSetProducer.");
			}
		}
		else
		{
			dsProducer = dsp;
		}

		try
		{
			DataSet ds = dsProducer.getDataSet(ui, df, sort);
			return new CachingDataSet(ds, 150, 600);
		}
		catch (DataSetException dse)
		{
			throw new ResourceUnavailableException(rbh.getText("dataset_error"), dse);
		}
	}

	protected DataSet getDataSet(DefaultMutableTreeNode parentNode) throws ResourceUnavailableException
	{
		// Queries as the current user, with no filter and no sort.
		return getDataSet(parentNode, CurrentUser.getInstance().getIdentity(), null, null);
	}

	/**
	 * Starts at the given node and moves to its parent while the identifier is null. If no node up
	 * to the root has an identifier, the result is null.
	 */
	protected BasicIdentifier getBasicIdentifier(DefaultMutableTreeNode parentNode)
	{
		// walk up the tree until a node with an identifier is found

		DefaultMutableTreeNode parent = parentNode;

		ExplorerNode exNode = (ExplorerNode) parentNode.getUserObject();

		BasicIdentifier retVal = exNode.getIdentifier();

		while (retVal == null)
		{
			parent = (DefaultMutableTreeNode) parent.getParent();

			if (parent == null)
			{
				retVal = exNode.getIdentifier();
				break;
			}

			exNode = (ExplorerNode) parent.getUserObject();

			retVal = exNode.getIdentifier();
		}

		return retVal;
	}

	public String getDmName()
	{
		return dmName;
	}
}
