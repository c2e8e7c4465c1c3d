/*
 * Reads a button record in stream order: a discarded int, then the name, two image file names, and
 * the x and y position.
 */
package game.data;

import main.rbrs.OWRFile;

public class DButton {
    public String name;
    public DFileName image01, image02;
    public int x, y;

    public DButton(OWRFile file) {
        file.read_int32();
        name = file.read_string();
        image01 = new DFileName(file);
        image02 = new DFileName(file);
        x = file.read_int32();
        y = file.read_int32();
    }
}
