// Stand-in for Luban (top.zibin.luban.CompressionPredicate), written from this app's calls.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
