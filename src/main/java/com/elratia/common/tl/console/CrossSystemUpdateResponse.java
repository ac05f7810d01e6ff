/*
 * Response for an update command that adds nothing beyond CommandResponse.
 */
package com.elratia.common.tl.console;

import com.elratia.common.tl.processor.CommandResponse;

public class CrossSystemUpdateResponse extends CommandResponse {

}
