/*
 * Script adapter subclass that keeps a reference to the runtime that created it.
 */
package app.scripting;

import app.scriptadapter.ScriptAdapterBase;

class ScriptBridge extends ScriptAdapterBase {
    private final ScriptRuntime host;

    ScriptBridge(ScriptRuntime runtime) {
        host = runtime;
    }
}
