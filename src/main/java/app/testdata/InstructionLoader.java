package app.testdata;

import android.text.Spanned;

import com.zalnonia.apps.core.providers.InstructionsProvider;

/**
 * The test instructions as formatted text: InstructionsProvider under the name the app copy uses.
 */
public class InstructionLoader extends InstructionsProvider {

    private static InstructionLoader instance;

    public static synchronized InstructionLoader getInstance() {
        if (instance == null) {
            instance = new InstructionLoader();
        }
        return instance;
    }

    /** Null when no instructions with this id are stored. */
    public Spanned loadInstruction(int instructionId) {
        return getInstructions(instructionId);
    }
}
