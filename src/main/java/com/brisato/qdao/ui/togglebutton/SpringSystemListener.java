/*
 * Two hooks that receive a BaseSpringSystem, one before integrate and one after it.
 */
package com.brisato.qdao.ui.togglebutton;

public interface SpringSystemListener {

    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);

}
