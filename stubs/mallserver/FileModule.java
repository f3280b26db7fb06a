// Part of the backend stand-in (see MallServer): image uploads and the cloud (Qiniu) form upload; the files
// are kept by the Store and served at /upload/<key>.
package mallserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class FileModule {

    static final String BUCKET = "mall";
    private static final String ACCESS_KEY = "mallserver";
    /** The cloud account's secret that signs upload tokens (made anew at each start). */
    private final String secret;

    FileModule(MallServer server) {
        secret = server.store.newToken();
        server.on("/api/file/getQiniuUploadInfo", req -> {
            req.user();
            return new Row().with("token", uploadToken(Store.now() + 3600)).with("storageRoot", url(server, ""));
        });
        server.on("/api/file/uploadImage", req -> {
            List<String> urls = new ArrayList<>();
            for (Req.Upload upload : images(req)) {
                urls.add(url(server, server.store.saveUpload(upload.filename, upload.bytes)));
            }
            return urls;
        });
        server.on("/api/file/uploadImage2", req -> {
            List<Row> pictures = new ArrayList<>();
            for (Req.Upload upload : images(req)) {
                pictures.add(new Row().with("url", url(server, server.store.saveUpload(upload.filename, upload.bytes))));
            }
            return pictures;
        });
        server.onBare("/api/qiniu/upload", req -> {
            checkUploadToken(req.need("token", "缺少上传凭证"));
            if (req.uploads.isEmpty()) {
                throw new ApiError("请选择文件");
            }
            byte[] bytes = req.uploads.get(0).bytes;
            if (req.has("crc32")) {
                CRC32 crc = new CRC32();
                crc.update(bytes);
                if (crc.getValue() != Long.parseLong(req.str("crc32"))) {
                    throw new ApiError("文件校验失败");
                }
            }
            String key = req.str("key");
            if (key == null) {
                key = server.store.saveUpload(req.uploads.get(0).filename, bytes);
            } else {
                server.store.keepUpload(key, bytes);
            }
            return new Row().with("key", key).with("hash", hash(bytes));
        });
    }

    private static List<Req.Upload> images(Req req) {
        if (req.uploads.isEmpty()) {
            throw new ApiError("请选择图片");
        }
        return req.uploads;
    }

    static String url(MallServer server, String key) {
        return server.url() + "upload/" + key;
    }

    /** An upload token in the cloud SDK's form: accessKey:sign:URL-safe base64 of the put policy. */
    private String uploadToken(long deadline) {
        String policy = base64(("{\"scope\":\"" + BUCKET + "\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
    }

    private void checkUploadToken(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[1].equals(sign(parts[2]))) {
            throw new ApiError("上传凭证无效");
        }
        Row policy = MallServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), Row.class);
        if (policy.number("deadline") < Store.now()) {
            throw new ApiError("上传凭证已过期");
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(byte[] bytes) {
        try {
            return base64(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** Seeded pictures are given as "#RRGGBB": each such value becomes the URL of a plain picture of that colour. */
    static void pictures(MallServer server, List<Row> rows) {
        Map<String, String> made = new HashMap<>();
        for (Row row : rows) {
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                Object colour = entry.getValue();
                if (colour instanceof String && ((String) colour).matches("#[0-9A-Fa-f]{6}")) {
                    if (!made.containsKey(colour)) {
                        made.put((String) colour, picture(server, (String) colour));
                    }
                    entry.setValue(made.get(colour));
                }
            }
        }
    }

    private static String picture(MallServer server, String colour) {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(colour));
        graphics.fillRect(0, 0, 320, 160);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return url(server, server.store.saveUpload("seed.png", png.toByteArray()));
    }
}
