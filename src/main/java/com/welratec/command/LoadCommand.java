/*
 * The load command does not read data back into memory. It reports the CSV files found directly in
 * a data directory, resolved against the process's working directory, and prints each name with a
 * rounded size inside a box drawn through the console view. Arguments are not read.
 */
package com.welratec.command;

import com.welratec.view.ConsoleView;
import com.welratec.view.ViewFactory;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加载命令 - 查看已保存的CSV数据文件
 */
public class LoadCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(LoadCommand.class);
    private final ConsoleView view;

    public LoadCommand() {
        this.view = ViewFactory.createConsoleView();
    }

    @Override
    public String getName() {
        return "load";
    }

    @Override
    public String getDescription() {
        return "查看已保存的CSV数据文件";
    }

    @Override
    public void execute(String[] args) {
        view.showInfo("数据已改为CSV格式自动保存，每次爬取会自动覆盖。\n");
        view.showInfo("已保存的CSV文件位于 data 目录下：\n");

        // The relative path means the listing depends on the directory the program was started
        // from.
        File dataDir = new File("data");
        if (!dataDir.exists()) {
            view.showInfo("data 目录不存在，请先运行爬虫。");
            return;
        }

        // listFiles returns null when data is not a directory or cannot be read, and that case
        // lands in the no-CSV message. The suffix test is case-sensitive, so a.CSV is skipped, and
        // subdirectories are not searched.
        File[] csvFiles = dataDir.listFiles((dir, name) -> name.endsWith(".csv"));
        if (csvFiles == null || csvFiles.length == 0) {
            view.showInfo("没有找到CSV文件，请先运行爬虫。");
            return;
        }

        // 使用美化输出
        view.showInfo("\u250c\u2500 \u5df2\u4fdd\u5b58\u7684CSV\u6570\u636e\u6587\u4ef6 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
        for (File file : csvFiles) {
            long size = file.length();
            // Sizes are cut down by integer division, not rounded: 1023 bytes shows 1023 B, 1536
            // shows 1 KB, and 3000000 shows 2 MB.
            String sizeStr = size < 1024 ? size + " B" : (size < 1024 * 1024 ? (size / 1024) + " KB" : (size / 1024 / 1024) + " MB");
            view.showInfo("│  " + file.getName() + " (" + sizeStr + ")");
        }
        view.showInfo("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518");
    }
}
