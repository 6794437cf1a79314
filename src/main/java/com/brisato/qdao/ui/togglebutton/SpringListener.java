/*
 * Callbacks that each receive the Spring they concern, for update, rest, activation and end-state
 * change.
 */
package com.brisato.qdao.ui.togglebutton;

public interface SpringListener {

    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringEndStateChange(Spring spring);

}
