package elmelia;

/**
 * Keeps the ProjectionBlur that waits for the screen-capture grant
 * (ProjectionPermissionActivity hands the grant to it).
 */
public final class BlurController {
    public final ProjectionBlur blur;

    public BlurController(ProjectionBlur blur) {
        this.blur = blur;
    }
}
