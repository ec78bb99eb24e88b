/*
 * Holds one CustomizerModel and a CustomizerAdapter built on that same model. Declaration order
 * creates the model first.
 */
package app.panel.holder;

public final class CustomizerComponents {
    public final CustomizerModel model = new CustomizerModel();
    public final CustomizerAdapter adapter = new CustomizerAdapter(model);
}
