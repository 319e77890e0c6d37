package permissionutil;

/**
 * Handed to a screen that may explain a permission first; proceed sends the system request.
 */
public interface PermissionRationale {

    void proceed();
}
