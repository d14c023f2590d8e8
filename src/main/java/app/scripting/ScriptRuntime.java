/*
 * Script host exposed as a shared INSTANCE that builds a ScriptBridge adapter bound to itself,
 * starts enabled, and holds a reference to the PyObject class.
 */
package app.scripting;

import app.scripthost.ScriptHost;

import app.scriptadapter.ScriptAdapterBase;

import org.python.core.PyObject;

public class ScriptRuntime implements ScriptHost {

    private static final Class pyObjectClass = PyObject.class;
    public static final ScriptRuntime INSTANCE = new ScriptRuntime();
    private final ScriptAdapterBase adapter = new ScriptBridge(this);
    private boolean enabled = true;
}
