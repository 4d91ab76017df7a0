/*
 * Callback that ScriptSystem.init invokes in socket-broker mode to add an automation label.
 */
package com.velsavio.scriptsystem;

public interface ScriptSystemInterface
{
    public void addAutomationLabel();
}
