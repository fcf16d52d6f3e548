package cn.trinea.android.common.d.a;

/**
 * Stand-in for a trinea android-common class (obfuscated cn.trinea.android.common.d.a.d) that the
 * app names only as the type of two fields it never sets or reads (RecordAdapter, RecordListAdapter).
 */
public class d {
}
