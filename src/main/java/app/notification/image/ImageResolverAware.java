/*
 * Lets an object be handed the ImageResolver it should use.
 */
package app.notification.image;

public interface ImageResolverAware {
    public void setImageResolver(ImageResolver imageResolver);
}
