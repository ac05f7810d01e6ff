/*
 * Bundles up to four message holders, errors and warnings for a request and for its reply, into
 * one throwable, and pairs each holder with a flag that callers can test. Each holder is stored
 * only through its setter, which ignores a null holder or one with no messages. A flag therefore
 * turns true only when a holder with at least one message arrives, and no method sets a flag back
 * to false. A separate logic-error flag is set directly by callers and is left out of the
 * aggregate checks.
 */
package com.elratia.common.core.opal;

public class OpalExceptions extends Exception {

    /**
     * Each stays null until its setter receives a holder with at least one message.
     */
    private OpalErrorsException opalErrors;
    private OpalWarningsException opalWarnings;
    private OpalErrorsException replyOpalErrors;
    private OpalWarningsException replyOpalWarnings;

    /**
     * Only the private setters below change these, and only ever to true.
     */
    private boolean containsOpalErrors;
    private boolean containsOpalWarnings;
    private boolean containsReplyOpalErrors;
    private boolean containsReplyOpalWarnings;
	
	/**
	 * Changed only through its public setter and not read by containsAnyExceptions or
	 * containsAnyErrors.
	 */
	private boolean containsLogicErrors;
	
	
	public void setContainsLogicErrors(boolean containsLogicErrors) {
		this.containsLogicErrors = containsLogicErrors;
	}
	
    private void setContainsOpalErrors(boolean value) {
        this.containsOpalErrors = value;
    }

    private void setContainsOpalWarnings(boolean value) {
        this.containsOpalWarnings = value;
    }

    private void setContainsReplyOpalErrors(boolean value) {
        this.containsReplyOpalErrors = value;
    }

    private void setContainsReplyOpalWarnings(boolean value) {
        this.containsReplyOpalWarnings = value;
    }
    
    public boolean containsOpalErrors() {
        return containsOpalErrors;
    } 

    public boolean containsOpalWarnings() {
        return containsOpalWarnings;
    } 

    public boolean containsReplyOpalErrors() {
        return containsReplyOpalErrors;
    } 

    public boolean containsReplyOpalWarnings() {
        return containsReplyOpalWarnings;
    } 

    public OpalExceptions() {
        super();
    }

    /**
     * Either argument may be null or empty; that slot is then left unset and its flag false.
     */
    public OpalExceptions(OpalErrorsException oee, OpalWarningsException owe) {
        super();
        setOpalErrors(oee);
        setOpalWarnings(owe);
    }

    public OpalExceptions(OpalErrorsException oee) {
        super();
        setOpalErrors(oee);
    }

    public OpalExceptions(OpalWarningsException owe) {
        super();
        setOpalWarnings(owe);
    }
    
    public OpalErrorsException getOpalErrors() {
        return opalErrors;
    }

    public void setOpalErrors(OpalErrorsException opalErrors) {
    	// An empty holder, with getMessageCount() of 0, is ignored like null, so any earlier
    	// holder and flag stay in place.
    	if(opalErrors != null && opalErrors.getMessageCount() > 0) {
	        this.opalErrors = opalErrors;
	        setContainsOpalErrors(true);
    	}
    }

    public OpalWarningsException getOpalWarnings() {
        return opalWarnings;
    }

    public void setOpalWarnings(OpalWarningsException opalWarnings) {
    	if(opalWarnings != null && opalWarnings.getMessageCount() > 0) {
	        this.opalWarnings = opalWarnings;
	        setContainsOpalWarnings(true);
    	}
    }

    public OpalErrorsException getReplyOpalErrors() {
        return replyOpalErrors;
    }

    public void setReplyOpalErrors(OpalErrorsException replyOpalErrors) {
    	if(replyOpalErrors != null && replyOpalErrors.getMessageCount() > 0) {	
	        this.replyOpalErrors = replyOpalErrors;
	        setContainsReplyOpalErrors(true);
    	}
	}

    public OpalWarningsException getReplyOpalWarnings() {
        return replyOpalWarnings;
    }

    public void setReplyOpalWarnings(OpalWarningsException replyOpalWarnings) {
    	if(replyOpalWarnings != null && replyOpalWarnings.getMessageCount() > 0) {	
	        this.replyOpalWarnings = replyOpalWarnings;
	        setContainsReplyOpalWarnings(true);
    	}
    }

    /**
     * True once any of the four holders has been accepted; the logic-error flag is not checked.
     */
    public boolean containsAnyExceptions() {

		return (containsOpalErrors ||
				containsOpalWarnings ||
				containsReplyOpalErrors ||
				containsReplyOpalWarnings);
    }

    public boolean containsAnyErrors() {

		return (containsOpalErrors ||
				containsReplyOpalErrors);
    }
    
    public boolean containsLogicErrors() {
    	return containsLogicErrors;
    }
}
