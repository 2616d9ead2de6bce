// Stand-in for an outside base fragment (shrunk to i.b.a.c_2) that can't be named or had:
// DownloadBaseFragment extends it and calls nothing on it, so a plain androidx Fragment does.
package i.b.a;

import androidx.fragment.app.Fragment;

public class c_2 extends Fragment {
}
