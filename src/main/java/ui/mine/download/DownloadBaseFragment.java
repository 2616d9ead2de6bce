package ui.mine.download;

import i.b.a.c_2;

/**
 * Gives the download screens one shared base type.
 */
public class DownloadBaseFragment  extends c_2 {
}
