/*
 * Checks that a click on one of three age items sharing a list leaves exactly that item selected,
 * including a repeat click on the one already selected.
 */
package ui.login.selector;

import androidx.databinding.ObservableArrayList;
import com.pelledex.hls.ui.login.SelectorAgeViewModel;
import org.junit.Test;

public class SelectorAgeItemViewModelTest {
  @Test
  public void clearsOthers() {
    var vm = new SelectorAgeViewModel(null, null);
    var items = new ObservableArrayList<SelectorAgeItemViewModel>();
    for (int i = 0; i < 3; i++) items.add(new SelectorAgeItemViewModel(vm, null, items, i));
    for (int i : new int[]{0, 2, 2}) {
      items.get(i).itemClick.execute();
      for (var it : items) org.junit.Assert.assertEquals(it.index == i, it.selected.get());
    }
  }
}
