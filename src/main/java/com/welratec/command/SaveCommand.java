/*
 * Maps the lowercased args[1] of the save command to a spider controller call that saves one
 * collection, saves all of them, or lists saved files. An optional args[2] is passed through as
 * the filename. The controller decides where the data goes and in what format.
 */
package com.welratec.command;

import com.welratec.controller.ControllerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保存命令
 */
public class SaveCommand implements Command {

    private static final Logger logger = LoggerFactory.getLogger(SaveCommand.class);

    @Override
    public String getName() {
        return "save";
    }

    @Override
    public String getDescription() {
        return "保存爬取的数据到文件";
    }

    @Override
    public void execute(String[] args) {
        if (args.length < 2) {
            showHelp();
            return;
        }

        String target = args[1].toLowerCase();
        // The filename keeps its original case, because only the target is lowercased; when it is
        // omitted, null is passed on. The all and files targets ignore any third argument.
        String filename = args.length > 2 ? args[2] : null;

        // Because of the lowercasing, SAVE BOOKS and save books reach the same branch; an unknown
        // target logs an error and then prints the usage text.
        switch (target) {
            case "books":
                ControllerFactory.getSpiderController().saveBooks(filename);
                break;
            case "movies":
                ControllerFactory.getSpiderController().saveMovies(filename);
                break;
            case "hotsearch":
                ControllerFactory.getSpiderController().saveHotSearch(filename);
                break;
            case "all":
                ControllerFactory.getSpiderController().saveAllData();
                break;
            case "files":
                ControllerFactory.getSpiderController().listSavedFiles();
                break;
            default:
                logger.error("未知保存目标: {}", target);
                showHelp();
                break;
        }
    }

    /**
     * The usage text lists the same five targets the switch accepts, so adding a case should add a
     * line here too.
     */
    private void showHelp() {
        logger.info("save 命令用法:");
        logger.info("  save books [filename]   - 保存书籍数据到文件");
        logger.info("  save movies [filename]  - 保存电影数据到文件");
        logger.info("  save hotsearch [fname]  - 保存热搜数据到文件");
        logger.info("  save all                - 保存所有数据");
        logger.info("  save files             - 列出已保存的文件");
        logger.info("");
        logger.info("示例:");
        logger.info("  save books my_books.json");
        logger.info("  save movies");
        logger.info("  save all");
    }
}
