/*
 * Stand-alone Swing frame that sets up networking and then shows a NodeFinderPanel. jbInit loads
 * the common GUI pieces, starts a GuiPeer and registers a manager plugin for it. It then connects
 * to a remote peer with a user credential, wraps that peer's INetworkHostInfoManager in a proxy
 * and lays out the panel around the proxy. Any failure in the networking steps is printed and
 * leaves the manager null, but the panel is still built.
 */
package com.elratia.common.client.temp;

import com.elratia.common.client.access.GuiPeer;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.dm.CommonGuiLoader;
import com.elratia.common.client.network.NodeFinderPanel;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.UserCredential;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class Tester extends HSJFrame
{
  private NodeFinderPanel nfp;
  protected static final int GUI_PEER_PORT = 7400;
  protected static final int GUI_PEER_PORT_COUNT = 10;
  private GridBagLayout gridBagLayout = new GridBagLayout();

  public Tester()
  {
    try
    {
      // Failures outside the inner try, such as icon loading, end jbInit early and are only
      // printed. The frame is then left untitled and hidden.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  void jbInit() throws Exception
  {
    this.setIconImage(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/frame_icon_16.gif").getImage());

    INetworkHostInfoManager nhcache = null;
    
    try
    {
      CommonGuiLoader loader = new CommonGuiLoader();
      loader.loadAll();
         
      GuiPeer peer = GuiPeer.createAnInstance();
      peer.startup();
      
      ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(peer));
      
      //  Connect to the remote server
      PeerDescriptor pd = new PeerDescriptor();
      pd.addAddress("server1.example");
      pd.setType(1);
      pd.setPort(7474);
      
      UserCredential uc = new UserCredential("USER_PLACEHOLDER", "PASSWORD_PLACEHOLDER".toCharArray());
      // The returned PeerID names the connection the proxy below is bound to, so this connection
      // has to succeed first.
      PeerID id = peer.connectToPeer(pd, uc);
      //  Use the remote INetworkHostInfoManager
      nhcache = (INetworkHostInfoManager)TLManagerFactory.createProxy(INetworkHostInfoManager.class, peer, id, "COMMON.NetworkHostInfoManager");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    this.setTitle("Node Finder Tester");
    this.getContentPane().setLayout(gridBagLayout);
    nfp = new NodeFinderPanel(nhcache, "RBT");
    // With zero weights the grid cell doesn't grow, so the panel keeps its preferred size inside
    // 6-pixel insets and the layout centers the cell in the frame.
    this.getContentPane().add
      (nfp,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    this.setSize(new Dimension(520, 520));
    WindowSizing.centerWindow(this, true);
    this.setVisible(true);
  }
  
  
  public static void main(String[] args)
  {
    new Tester();
  }
}
