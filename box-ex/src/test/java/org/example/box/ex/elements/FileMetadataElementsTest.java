package org.example.box.ex.elements;

/**
 * Supplies the file kind and a freshly uploaded, uniquely numbered file to the inherited metadata
 * tests.
 */
class FileMetadataElementsTest extends MetadataElementsTestBase {

    private static int files;

    @Override
    String kind() {
        return "File";
    }

    @Override
    String newItem() throws Exception {
        return uploadFile("0", "metadata" + ++files + ".txt");
    }
}
