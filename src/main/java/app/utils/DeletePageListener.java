package app.utils;

/**
 * Told by a viewer page after it tried to delete its video.
 */
public interface DeletePageListener {
    void deletePage(Boolean isDelete);
}
