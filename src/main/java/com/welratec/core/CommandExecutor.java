/*
 * Turns a line of console text into a call on one of nine registered Command objects. The
 * constructor fills a name-to-command map once through registerCommands. The execute method splits
 * each input line, lowercases the first token and handles exit and quit itself by ending the JVM.
 * Every other known name is dispatched with the full token array. Failures inside a command are
 * logged and swallowed so the caller's loop keeps running, and an unknown name logs an error and
 * prints the help menu.
 */
package com.welratec.core;

import com.welratec.command.Command;
import com.welratec.command.ConfigCommand;
import com.welratec.command.CrawlCommand;
import com.welratec.command.HelpCommand;
import com.welratec.command.ListCommand;
import com.welratec.command.LoadCommand;
import com.welratec.command.SaveCommand;
import com.welratec.command.StartCommand;
import com.welratec.command.StatusCommand;
import com.welratec.command.StopCommand;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandExecutor {

    private static final Logger logger = LoggerFactory.getLogger(CommandExecutor.class);
    
    /**
     * Keys are lowercase command names, because execute lowercases the typed name before lookup; a
     * key registered with capitals could never be matched. Exit and quit are not keys here.
     */
    private final Map<String, Command> commands;

    public CommandExecutor() {
        this.commands = new HashMap<>();
        // Registration runs inside the constructor, so the map is complete before any execute call
        // can arrive.
        registerCommands();
    }

    /**
     * Each put uses a distinct literal key; reusing a key would silently replace the earlier
     * command and lower the count logged at the end, which is 9 as written.
     */
    private void registerCommands() {
        commands.put("help", new HelpCommand());
        commands.put("list", new ListCommand());
        commands.put("crawl", new CrawlCommand());
        commands.put("save", new SaveCommand());
        commands.put("load", new LoadCommand());
        commands.put("start", new StartCommand());
        commands.put("stop", new StopCommand());
        commands.put("status", new StatusCommand());
        commands.put("config", new ConfigCommand());
        
        logger.info("已注册 {} 个命令", commands.size());
    }

    public void execute(String input) {
        // Null, empty or whitespace-only input returns without logging anything or showing help.
        if (input == null || input.trim().isEmpty()) {
            return;
        }

        // Trimming first keeps a leading space from producing an empty first token; for input "
        // Crawl  books 20", parts becomes [Crawl, books, 20] and commandName becomes crawl.
        String[] parts = input.trim().split("\\s+");
        String commandName = parts[0].toLowerCase();

        // Checked before the map lookup because these names are not registered; System.exit(0)
        // ends the JVM, so nothing after this block runs for them.
        if (commandName.equals("exit") || commandName.equals("quit")) {
            logger.info("感谢使用，再见！");
            System.exit(0);
        }

        Command command = commands.get(commandName);
        if (command != null) {
            try {
                // The command receives the whole token array with its own name at index 0, in the
                // case it was typed, so its arguments start at index 1.
                command.execute(parts);
            } catch (Exception e) {
                // With one placeholder and a trailing exception, SLF4J fills the placeholder with
                // the name and logs the stack trace; the exception is not rethrown, so one failing
                // command does not end the caller's loop.
                logger.error("执行命令时出错: {}", commandName, e);
            }
        } else {
            logger.error("未知命令: {}", commandName);
            showHelp();
        }
    }

    /**
     * Writes the menu as separate info-level log lines, one per row of a box, so its layout
     * depends on the logger's output pattern. The rows are fixed text and are not generated from
     * the commands map, so registering a new command also needs a row added here by hand.
     */
    public void showHelp() {
        logger.info("\n\u250c\u2500 \u53ef\u7528\u547d\u4ee4 \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u6570\u636e\u722c\u53d6\u3011                                              \u2502");
        logger.info("\u2502    crawl books [N]      \u722c\u53d6\u8c46\u74e3\u8bfb\u4e66 Top N (\u9ed8\u8ba450)       \u2502");
        logger.info("\u2502    crawl movies         \u722c\u53d6\u8c46\u74e3\u7535\u5f71 Top250              \u2502");
        logger.info("\u2502    crawl hotsearch [N]  \u722c\u53d6\u767e\u5ea6\u70ed\u641c Top N (\u9ed8\u8ba450)       \u2502");
        logger.info("\u2502    crawl all            \u722c\u53d6\u6240\u6709\u6570\u636e\u6e90                  \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u6570\u636e\u4fdd\u5b58\u3011                                              \u2502");
        logger.info("\u2502    save books [fname]   \u4fdd\u5b58\u4e66\u7c4d\u6570\u636e\u5230\u6587\u4ef6                \u2502");
        logger.info("\u2502    save movies [fname]  \u4fdd\u5b58\u7535\u5f71\u6570\u636e\u5230\u6587\u4ef6                \u2502");
        logger.info("\u2502    save hotsearch [fn]  \u4fdd\u5b58\u70ed\u641c\u6570\u636e\u5230\u6587\u4ef6                \u2502");
        logger.info("\u2502    save all             \u4fdd\u5b58\u6240\u6709\u5df2\u722c\u53d6\u7684\u6570\u636e              \u2502");
        logger.info("\u2502    save files           \u5217\u51fa\u5df2\u4fdd\u5b58\u7684\u6587\u4ef6                 \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u6570\u636e\u52a0\u8f7d\u3011                                              \u2502");
        logger.info("\u2502    load books <fname>   \u4ece\u6587\u4ef6\u52a0\u8f7d\u4e66\u7c4d\u6570\u636e               \u2502");
        logger.info("\u2502    load movies <fname>  \u4ece\u6587\u4ef6\u52a0\u8f7d\u7535\u5f71\u6570\u636e               \u2502");
        logger.info("\u2502    load hotsearch <fn>  \u4ece\u6587\u4ef6\u52a0\u8f7d\u70ed\u641c\u6570\u636e               \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u6570\u636e\u5217\u8868\u3011                                              \u2502");
        logger.info("\u2502    list books           \u663e\u793a\u5df2\u722c\u53d6\u7684\u4e66\u7c4d                  \u2502");
        logger.info("\u2502    list movies          \u663e\u793a\u5df2\u722c\u53d6\u7684\u7535\u5f71                 \u2502");
        logger.info("\u2502    list hotsearch       \u663e\u793a\u5df2\u722c\u53d6\u7684\u70ed\u641c                 \u2502");
        logger.info("\u2502    list all             \u663e\u793a\u6240\u6709\u5df2\u722c\u53d6\u7684\u6570\u636e             \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u63a7\u5236\u547d\u4ee4\u3011                                              \u2502");
        logger.info("\u2502    start [url]          \u542f\u52a8\u722c\u866b\u4efb\u52a1                    \u2502");
        logger.info("\u2502    stop                 \u505c\u6b62\u722c\u866b\u4efb\u52a1                     \u2502");
        logger.info("\u2502    status               \u67e5\u770b\u722c\u866b\u8fd0\u884c\u72b6\u6001                \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u914d\u7f6e\u547d\u4ee4\u3011                                              \u2502");
        logger.info("\u2502    config show          \u663e\u793a\u5f53\u524d\u914d\u7f6e                    \u2502");
        logger.info("\u2502    config set <k> <v>   \u8bbe\u7f6e\u914d\u7f6e\u9879                     \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2502  \u3010\u5176\u4ed6\u3011                                                  \u2502");
        logger.info("\u2502    help                 \u663e\u793a\u5e2e\u52a9\u4fe1\u606f                    \u2502");
        logger.info("\u2502    exit                 \u9000\u51fa\u7a0b\u5e8f                        \u2502");
        logger.info("\u2502                                                          \u2502");
        logger.info("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518");
    }

    /**
     * Returns the live map rather than a copy, so a caller that adds or removes entries changes
     * what execute can dispatch.
     */
    public Map<String, Command> getCommands() {
        return commands;
    }
}
