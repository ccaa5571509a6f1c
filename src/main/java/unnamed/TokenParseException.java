package unnamed;

/** 
 * Bắt được tham số ngoại lệ khi báo cáo
 * Tại vị trí hiện tại trong luồng đầu vào
 */
public final class TokenParseException extends ParseIOException {

    /**
     * Tạo ra một số tham số các ngoại lệ tại vị trí hiện tại trong đầu vào, tùy ý
     * lỗi thêm vỏ các Ngoại lệ chung.
     */
    TokenParseException(ParseContext context, String message, Exception cause) {
        // Line and column are read from context now, so create this where the error is found.
        super(message, cause, context.line, context.column );
    }

}
