/*
 * Runs the shared metadata element tests on folders; each item is a new root folder named with a
 * static counter that is raised before each use.
 */
package org.example.box.ex.elements;

class FolderMetadataElementsTest extends MetadataElementsTestBase {

    private static int folders;

    @Override
    String kind() {
        return "Folder";
    }

    @Override
    String newItem() throws Exception {
        return createFolder("0", "metadata" + ++folders);
    }
}
