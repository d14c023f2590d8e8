package binding;

/** The same lookups as ViewBinder, under the name some _ViewBinding classes use. */
public class ViewFinder extends ViewBinder {
}
