// Stand-in for taobe.tec.jcc.JChineseConvertor (a simplified/traditional Chinese converter that is
// not served here): s2t hands the text on to the served converter opencc4j (ZhConverterUtil).
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    public static synchronized JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    // 简体转繁体
    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
