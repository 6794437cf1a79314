/*
 * Declares two queries an item answers: a boolean show flag and a tag string.
 */
package com.brisato.qdao.helper;

public interface ISuspensionInterface {
    boolean isShowSuspension();
    String getSuspensionTag();
}
