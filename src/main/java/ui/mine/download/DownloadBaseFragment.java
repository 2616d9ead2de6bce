/*
 * A plain Fragment subclass with no members of its own.
 */
package ui.mine.download;

import androidx.fragment.app.Fragment;

public class DownloadBaseFragment  extends Fragment {
}
