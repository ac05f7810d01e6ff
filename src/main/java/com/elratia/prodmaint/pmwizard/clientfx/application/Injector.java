package com.elratia.prodmaint.pmwizard.clientfx.application;

/**
 * The afterburner.fx injector under the application's package; its static configuration source
 * and singletons are shared with the views' presenter factory.
 */
public class Injector extends com.airhacks.afterburner.injection.Injector {
}
