package com.solrotra.sdk.oversea.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the SDK's slider captcha service. A token request opens a captcha flow for an
 * action (flow id "cf" and the key that signs answers); each init within the flow draws a new
 * picture with a gap and the piece that fits it (PNG, base64, the piece at the left of an image as
 * large as the picture); a verify is right when the piece, as a fraction of the picture width,
 * sits within {@link #TOLERANCE} of the gap, and answers with a validate token. Wrong answers ask
 * for a new picture (code 400); a flow that drew more than {@link #MAX_LOADS} pictures, an unknown
 * flow or a bad signature ends the check (codes 26001-26003). What it keeps lives in
 * {@link BackendServer#store}: flows ("captcha.flows") and the tokens it validated
 * ("captcha.validated", token to action).
 */
public final class CaptchaEndpoints {

    public static final String TOKEN_PATH = "/v1/captcha/gtoken";
    public static final String INIT_PATH = "/v1/captcha/sdk/init";
    public static final String VERIFY_PATH = "/v1/captcha/sdk/verify";

    static final int WIDTH = 280;
    static final int HEIGHT = 140;
    static final int PIECE = 40;
    static final double TOLERANCE = 0.02;
    static final int MAX_LOADS = 10;
    /** The slider type, the only one drawn here. */
    static final int TYPE_SLIDER = 1;

    private static final SecureRandom random = new SecureRandom();

    private CaptchaEndpoints() {
    }

    /** One captcha flow: its action, key, and the challenge now shown. */
    public static final class Flow {
        public final String action;
        final String enKey;
        int loads;
        /** The challenge now shown and where its gap is, as a fraction of the width. */
        public volatile String challenge;
        public volatile double gapOffset;

        Flow(String action, String enKey) {
            this.action = action;
            this.enKey = enKey;
        }
    }

    public static void register(final BackendServer backend) {
        backend.store.put("captcha.flows", new ConcurrentHashMap<String, Flow>());
        backend.store.put("captcha.validated", new ConcurrentHashMap<String, String>());

        backend.handle(TOKEN_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                String action = call.params.get("action");
                if (action == null || action.isEmpty()) {
                    return BackendServer.fail(400, "action is required");
                }
                String cf = UUID.randomUUID().toString().replace("-", "");
                Flow flow = new Flow(action, UUID.randomUUID().toString().replace("-", ""));
                flows(backend).put(cf, flow);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("captcha_type", TYPE_SLIDER);
                data.put("cf", cf);
                data.put("en_key", flow.enKey);
                return BackendServer.ok(data);
            }
        });
        backend.handle(INIT_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) throws IOException {
                Flow flow = flows(backend).get(String.valueOf(call.params.get("cf")));
                if (flow == null) {
                    return BackendServer.fail(26002, "Captcha expired");
                }
                synchronized (flow) {
                    if (++flow.loads > MAX_LOADS) {
                        flows(backend).remove(call.params.get("cf"));
                        return BackendServer.fail(26001, "Too many attempts, please try again later");
                    }
                    return draw(flow);
                }
            }
        });
        backend.handle(VERIFY_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                return verify(backend, call.params);
            }
        });
    }

    /** The flow of a captcha that a token request opened for this action, or null. */
    public static Flow flowOf(BackendServer backend, String action) {
        for (Flow flow : flows(backend).values()) {
            if (flow.action.equals(action)) {
                return flow;
            }
        }
        return null;
    }

    /** The action a validate token was issued for, or null. */
    public static String validatedAction(BackendServer backend, String token) {
        return validated(backend).get(token);
    }

    private static MockResponse draw(Flow flow) throws IOException {
        int gapX = PIECE + random.nextInt(WIDTH - 2 * PIECE - 10);
        int gapY = 10 + random.nextInt(HEIGHT - PIECE - 20);

        BufferedImage picture = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        for (int x = 0; x < WIDTH; x += 20) {
            for (int y = 0; y < HEIGHT; y += 20) {
                g.setColor(new Color(80 + random.nextInt(150), 80 + random.nextInt(150), 80 + random.nextInt(150)));
                g.fillRect(x, y, 20, 20);
            }
        }
        g.dispose();

        BufferedImage block = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D b = block.createGraphics();
        b.drawImage(picture.getSubimage(gapX, gapY, PIECE, PIECE), 0, gapY, null);
        b.setColor(Color.WHITE);
        b.drawRect(0, gapY, PIECE - 1, PIECE - 1);
        b.dispose();

        Graphics2D gap = picture.createGraphics();
        gap.setColor(new Color(0, 0, 0, 160));
        gap.fillRect(gapX, gapY, PIECE, PIECE);
        gap.dispose();

        flow.challenge = UUID.randomUUID().toString().replace("-", "");
        flow.gapOffset = (double) gapX / WIDTH;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("challenge", flow.challenge);
        data.put("bg", png(picture));
        data.put("block", png(block));
        return BackendServer.ok(data);
    }

    private static MockResponse verify(BackendServer backend, Map<String, String> params) {
        Flow flow = flows(backend).get(String.valueOf(params.get("cf")));
        if (flow == null) {
            return BackendServer.fail(26002, "Captcha expired");
        }
        String challenge = params.get("challenge");
        String offset = params.get("offset");
        if (!md5(challenge + offset + flow.enKey).equals(params.get("verify_sign"))) {
            return BackendServer.fail(26003, "Invalid captcha answer");
        }
        synchronized (flow) {
            // A challenge is answered once; the dialog loads a new one after a miss.
            if (challenge == null || !challenge.equals(flow.challenge)) {
                return BackendServer.fail(400, "Captcha expired, please try again");
            }
            flow.challenge = null;
            double answer;
            try {
                answer = Double.parseDouble(offset);
            } catch (RuntimeException e) {
                return BackendServer.fail(400, "Please try again");
            }
            if (Math.abs(answer - flow.gapOffset) > TOLERANCE) {
                return BackendServer.fail(400, "Not matched, please try again");
            }
        }
        flows(backend).remove(params.get("cf"));
        String token = UUID.randomUUID().toString().replace("-", "");
        validated(backend).put(token, flow.action);
        return BackendServer.ok(token);
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) {
                hex.append(String.format("%02x", d & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Flow> flows(BackendServer backend) {
        return (Map<String, Flow>) backend.store.get("captcha.flows");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> validated(BackendServer backend) {
        return (Map<String, String>) backend.store.get("captcha.validated");
    }
}
