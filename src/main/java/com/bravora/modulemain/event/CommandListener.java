/*
 * Declares a callback with one method that receives a ViewCommand.
 */
package com.bravora.modulemain.event;

import com.bravora.modulemain.pojo.ViewCommand;

public interface CommandListener {

    void onCommand(ViewCommand command);
}
