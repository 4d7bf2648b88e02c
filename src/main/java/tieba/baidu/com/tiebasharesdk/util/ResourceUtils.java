/*
 * Static close helpers in the same pattern as CloseUtils: each overload ignores null, closes the
 * object, and logs the failure message through ShareLogger instead of throwing. This set adds an
 * SQLiteStatement overload and has no HttpURLConnection one. The overload is chosen by the
 * argument's declared type, and the exception type it catches differs between overloads, so some
 * failures still reach the caller.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ResourceUtils {

    /**
     * 释放数据游标
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {

            // 释放游标
            try {
                cursor.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }


    /**
     * 关闭数据库连接
     */
    public static void close(SQLiteDatabase db) {
        if (db != null) {

            // 释放数据库
            try {
                db.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }


    /**
     * 关闭数据库的语句
     */
    public static void close(SQLiteStatement statement) {
        if (statement != null) {

            // 释放语句
            try {
                // Exceptions from closing the compiled statement are logged and dropped, so the
                // caller cannot tell whether it was released.
                statement.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }


    /**
     * 关闭网络或者文件之类的流对象
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {// 非空
            try {// 释放流
                // Throwable is caught here, so even an Error from close() does not escape this
                // overload.
                closeable.close();
            } catch (Throwable e2) {
                ShareLogger.error(e2.getMessage());
            }
        }

    }

    /**
     * 关闭输入
     */
    public static void close(InputStream inputStream) {
        if (inputStream != null) {

            // 关闭连接
            try {
                // Only IOException is caught, so a RuntimeException from close() reaches the
                // caller.
                inputStream.close();
            } catch (IOException e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }


    /**
     * 关闭输出流的处理
     */
    public static void close(OutputStream outputStream) {
        if (outputStream != null) {
            try {// 关闭连接
                outputStream.close();
            } catch (IOException e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    /**
     * 用于关闭一个阅读器的处理
     */
    public static void close(Reader reader) {
        if (reader != null) {

            // 关闭连接
            try {
                reader.close();
            } catch (IOException e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    /**
     * 用于关闭一个写入器的处理
     */
    public static void close(Writer writer) {
        if (writer != null) {

            // 关闭写入器
            try {
                writer.close();
            } catch (IOException e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }


    public static void close(Socket socket) {
        if (socket != null) {
            // A Socket argument binds here rather than to the Closeable overload, since Socket is
            // the more specific type, and only IOException is caught.
            try {
                socket.close();
            } catch (IOException e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    public static void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    public static void close(PreparedStatement preparedStatement) {
        if (preparedStatement != null) {
            try {
                // Chosen over the Statement overload for a PreparedStatement argument, and it
                // catches every Exception rather than only SQLException.
                preparedStatement.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    public static void close(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            }

        }
    }

    public static void close(Statement statement) {
        if (statement != null) {
            try {
                // Only SQLException is caught, so any other exception from close() propagates to
                // the caller.
                statement.close();
            } catch (SQLException e) {
                ShareLogger.error(e.getMessage());
            }
        }

    }
}
