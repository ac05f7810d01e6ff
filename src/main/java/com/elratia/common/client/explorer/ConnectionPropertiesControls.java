/*
 * Holds options for a connection properties dialog: two on/off switches (ASP group override and
 * auto connect), the allowed connection-type codes, and an application code. Both constructors
 * apply the same defaults.
 */
package com.elratia.common.client.explorer;

public class ConnectionPropertiesControls
{
    private boolean allowAspGroupOverride;
    private boolean allowAutoConnect;
    private int[]   allowedConnectionTypes;
    
    private String applicationCode;
    
    public ConnectionPropertiesControls()
    {
        this.setDefaults();
    }
    
    /**
     * The application code is set first; setDefaults does not touch it, so it survives.
     */
    public ConnectionPropertiesControls(String applCode)
    {
        this.setApplicationCode(applCode);
        this.setDefaults();
    }
    
    
    /**
     * Resets both switches to false and the types to {4, 8}; it can also be called later to undo
     * changes.
     */
    public void setDefaults()
    {
        this.allowAspGroupOverride = false;
        this.allowAutoConnect = false;
        // direct connect (4) and transport layer (8)
        this.allowedConnectionTypes = new int[]{ 4, 8 };
    }

    public void setAspGroupOverrideAllowed(boolean allowed)
    {
        this.allowAspGroupOverride = allowed;
    }

    public boolean isAspGroupOverrideAllowed()
    {
        return allowAspGroupOverride;
    }

    public void setAutoConnectAllowed(boolean allowAutoConnect)
    {
        this.allowAutoConnect = allowAutoConnect;
    }

    public boolean isAutoConnectAllowed()
    {
        return allowAutoConnect;
    }

    /**
     * Returns the stored array itself, so changing its elements changes the stored types.
     */
    public int[] getConnectionTypes()
    {
        return this.allowedConnectionTypes;
    }
    
    /**
     * Rejects null or empty input, then stores the given array without copying it.
     */
    public void setConnectionTypes(int[] array)
    {
        if ((array == null) || (array.length == 0)) 
            throw new IllegalArgumentException("The array is null or empty.");
        this.allowedConnectionTypes = array;
    }

    /**
     * Replaces the types with the single code 4; setOnlyTransportLayer does the same with 8.
     */
    public void setOnlyDirectConnect()
    {
        this.setConnectionTypes(new int[]{ 4 });
    }
    
    public void setOnlyTransportLayer()
    {
        this.setConnectionTypes(new int[]{ 8 });
    }

    public String getApplicationCode()
    {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode)
    {
        this.applicationCode = applicationCode;
    }
}
