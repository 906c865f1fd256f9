/*
 * Supplies an untyped item list; both fragments cast element 0 to FlashUnit.
 */
package app.guide.ui;

import java.util.List;

public interface FragmentHost {
   List getItems();
}
