/*
 * Loads instruction HTML by id and renders it as styled text. getInstructions builds a Dagger
 * component, injects repoProvider into this object, and reads the Instructions record from the
 * test repo. It then passes the HTML through Html.fromHtml with ListTagHandler, which writes
 * bullets or numbers for list items.
 */
package com.zalnonia.apps.core.providers;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.zalnonia.apps.core.component.CoreAppComponent;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.module.TestModule;
import app.analytics.EventTracker;

import org.xml.sax.XMLReader;

import javax.inject.Inject;

public class InstructionsProvider {

    private static InstructionsProvider instance;

    /**
     * Lazily creates the shared instance with double-checked locking. The lock is taken on
     * EventTracker.class.
     */
    public static InstructionsProvider getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new InstructionsProvider();
                }
            }
        }
        return instance;
    }

    public InstructionsProvider() {
    }

    /**
     * Stays null until getInstructions runs its inject call.
     */
    @Inject
    RepoProvider repoProvider;

    public Spanned getInstructions(int instructionId) {
        // A new component is built and injected on every call. This must happen before
        // repoProvider is read, or the next line would dereference null.
        CoreAppComponent coreAppComponent = DaggerCoreAppComponent.builder().testModule(new TestModule()).build();
        coreAppComponent.inject(this);

        Instructions instructions = repoProvider.getTestRepo().getInstructionByInstructionId(instructionId);

        if(instructions != null) {
            return Html.fromHtml(instructions.getInstructions(), null, new ListTagHandler());
        }
        // Returned when the repo has no instructions for this id.
        return null;
    }

    // Renders list items as bullets (ul) or numbered entries (ol); each li is seen on open and close
    public class ListTagHandler implements Html.TagHandler {

        /**
         * Html calls handleTag once on open and once on close of each li. Toggling first makes the
         * marker appear only on the opening call.
         */
        boolean first = true;
        /**
         * Holds the most recent ul or ol tag seen, whether opening or closing. It is null until
         * one appears, so an li before any list throws at parent.equals.
         */
        String parent = null;
        int index = 1;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equals("ul"))
                parent = "ul";
            else if (tag.equals("ol")) {
                parent = "ol";
                if (opening)
                    index = 1;
            }
            if (tag.equals("li")) {
                if (parent.equals("ul")) {
                    if(first){
                        // Each ul item starts on a new line with a tab and a bullet.
                        output.append("\n\t•");
                        first= false;
                    } else{
                        first = true;
                    }
                }else{
                    if(first){
                        // index restarts at one when an ol opens, so each list is numbered on
                        // its own. For example, three items give "1# ", "2# " and "3# ".
                        output.append("\n\n").append(String.valueOf(index)).append("# ");
                        first= false;
                        index++;
                    }else{
                        first = true;
                    }
                }
            }
        }
    }
}
