package com.velvilia.tran.index;

import com.velvilia.tran.clubs.ShowLinkUrlActivity;

/**
 * 网页界面（extras url、title）：与俱乐部的链接页是同一个界面
 */
public class WebActivity extends ShowLinkUrlActivity {
}
