package overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MinimapView extends View {
    public final Paint iconPaint;
    public final Paint ringPaint;
    public final Paint gridPaint;
    public final java.util.HashMap iconCache;
    public final Paint textPaint;
    public boolean showCooldowns;
    public int offsetX;
    public int offsetY;
    public boolean showMonsters;
    public boolean showHeroIcons;
    public boolean showMinions;
    public boolean showGrid;
    public int mapSize;
    public int iconRadius;
    public int iconSize;
    public JSONObject gameData;

    public MinimapView(Context context) {
        super(context);
        this.iconPaint = new Paint(1);
        this.ringPaint = new Paint(1);
        this.gridPaint = new Paint(1);
        this.iconCache = new HashMap();
        this.textPaint = new Paint(1);
        Paint backgroundPaint = new Paint(1);
        this.showMonsters = true;
        this.showHeroIcons = true;
        this.showMinions = true;
        this.showGrid = false;
        this.showCooldowns = true;
        this.mapSize = 224;
        this.iconRadius = 13;
        this.iconSize = 36;
        this.offsetX = 0;
        this.offsetY = 0;
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(3.0f);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(2.0f);
        this.gridPaint.setColor(Color.argb(150, 255, 0, 0));
        this.textPaint.setTextSize(22.0f);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.argb(180, 20, 20, 20));
    }

    // Rotates world coordinates by the map angle for the given side and scales them to the minimap.
    public static float[] worldToMap(double mapX, double mapY, int rotation, int mapSize) {
        double f;
        if (rotation == 2) {
            f = 5.490805826774161;
        } else {
            f = 2.3520056999875583;
        }

        double mapScale = 74.11;
        double rotatedX = Math.cos(f) * mapX - Math.sin(f) * -mapY;
        double rotatedY = Math.cos(f) * -mapY + Math.sin(f) * mapX;
        float aFloat = (float) (-rotatedX / mapScale * mapSize + mapSize / 2.0);
        float bFloat = (float) (-rotatedY / mapScale * mapSize + mapSize / 2.0);
        float[] outFloats = new float[]{aFloat, bFloat};
        return outFloats;
    }

    public final void drawCooldowns(Canvas canvas, JSONArray players, int mapSizePx) {
        int iconDim = Math.max(20, this.iconSize);
        int rowH = (int) ((float) iconDim * 1.3f);
        int startX = mapSizePx + 10 + this.offsetX;
        int startY = 10 + this.offsetY;
        int drawnCount = 0;
        float textSize = Math.max(16.0f, 0.65f * (float) iconDim);
        this.textPaint.setTextSize(textSize);

        for (int i = 0; i < players.length() && drawnCount < 5; ++i) {
            try {
                JSONObject player = players.getJSONObject(i);
                if (player.optInt("e", 0) == 1) {
                    int yPos = startY + drawnCount * rowH;
                    int heroId = player.optInt("i", 0);
                    boolean isDead = player.optInt("d", 0) == 1;
                    Bitmap bitmap = this.loadIcon(heroId);
                    if (bitmap != null) {
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        Rect src = new Rect(0, 0, bw, bh);
                        Rect dst = new Rect(startX, yPos, startX + iconDim, yPos + iconDim);
                        this.iconPaint.setAlpha(isDead ? 120 : 255);
                        canvas.drawBitmap(bitmap, src, dst, this.iconPaint);
                    } else {
                        int color = isDead ? -7829368 : -65536;
                        this.iconPaint.setColor(color);
                        float half = (float) iconDim / 2.0f;
                        canvas.drawCircle(startX + half, yPos + half, half, this.iconPaint);
                    }

                    int textX = startX + iconDim + 8;
                    int row2Y = yPos + (int) ((float) iconDim * 0.75f);
                    String cdStr;
                    if (isDead) {
                        this.textPaint.setColor(Color.parseColor("#ff5252"));
                        cdStr = "\ud83d\udc80 DEAD";
                        canvas.drawText(cdStr, textX, row2Y, this.textPaint);
                    } else {
                        float basicRemaining = 0.0f;
                        java.util.ArrayList<String> abilityList = null;
                        JSONArray cdArr = player.optJSONArray("cd");
                        JSONArray ability;
                        if (cdArr != null) {
                            for (int j = 0; j < cdArr.length(); ++j) {
                                ability = cdArr.optJSONArray(j);
                                if (ability != null) {
                                    if (ability.length() >= 2) {
                                        int slot = ability.optInt(0, -1);
                                        double remaining = ability.optDouble(1, 0.0);
                                        if (slot == 0) {
                                            basicRemaining = (float) remaining;
                                        } else if (remaining > 0.0) {
                                            String label = slot == 4 ? "Ult" : "S" + slot;
                                            if (abilityList == null) {
                                                abilityList = new java.util.ArrayList<>();
                                            }

                                            String display = abilityList.isEmpty() ? "" : " ";
                                            display = display + label + ":" + String.format("%.0fs", remaining);
                                            abilityList.add(display);
                                        }
                                    }
                                }
                            }
                        }

                        String basicStr;
                        if (basicRemaining > 0.0f) {
                            this.textPaint.setColor(Color.parseColor("#ffa726"));
                            basicStr = String.format("\u26a1 %.0fs", basicRemaining);
                            canvas.drawText(basicStr, textX, row2Y, this.textPaint);
                            basicStr = String.format("\u26a1 %.0fs  ", basicRemaining);
                        } else {
                            this.textPaint.setColor(Color.parseColor("#66bb6a"));
                            basicStr = "\u26a1 READY";
                            canvas.drawText(basicStr, textX, row2Y, this.textPaint);
                            basicStr = "\u26a1 READY  ";
                        }

                        int abilityX = textX + (int) this.textPaint.measureText(basicStr);
                        if (abilityList != null && !abilityList.isEmpty()) {
                            StringBuilder sb = new StringBuilder();

                            for (String token : abilityList) {
                                sb.append(token);
                            }

                            this.textPaint.setColor(Color.parseColor("#26c6da"));
                            canvas.drawText(sb.toString(), abilityX, row2Y, this.textPaint);
                        }
                    }

                    ++drawnCount;
                    continue;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final Bitmap loadIcon(int heroId) {
        if (this.iconCache.containsKey(heroId)) {
            return (Bitmap) this.iconCache.get(heroId);
        } else {
            try {
                InputStream asset = this.getContext().getAssets().open("hero_icons/" + heroId + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(asset);
                asset.close();
                this.iconCache.put(heroId, bitmap);
                return bitmap;
            } catch (Exception ex1) {
                try {
                    InputStream defaultAsset = this.getContext().getAssets().open("hero_icons/0.webp");
                    Bitmap defaultBitmap = BitmapFactory.decodeStream(defaultAsset);
                    defaultAsset.close();
                    this.iconCache.put(heroId, defaultBitmap);
                    return defaultBitmap;
                } catch (Exception ignored) {
                    // failed both, cache null to avoid future access
                    this.iconCache.put(heroId, null);
                    return null;
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mapSizePx = this.mapSize <= 0 ? 224 : this.mapSize;
        if (this.showGrid) {
            float maxXY = (float) mapSizePx;
            canvas.drawRect(0.0f, 0.0f, maxXY, maxXY, this.gridPaint);
            float centerX = (float) mapSizePx / 2.0f;
            canvas.drawLine(centerX, 0.0f, centerX, (float) mapSizePx, this.gridPaint);
            float centerY = (float) mapSizePx / 2.0f;
            canvas.drawLine(0.0f, centerY, (float) mapSizePx, centerY, this.gridPaint);
        }

        JSONObject data = this.gameData;
        if (data != null && data.has("in")) {
            int rotation = this.gameData.optInt("c", 2);

            try {
                float[] posArr;
                double worldX, worldZ;
                JSONObject obj;
                float diameter;
                float hpRatio;
                if (this.showMonsters && this.gameData.has("m")) {
                    JSONArray boxesArr = this.gameData.getJSONArray("m");

                    for (int i = 0; i < boxesArr.length(); ++i) {
                        obj = boxesArr.getJSONObject(i);
                        worldX = obj.getDouble("x");
                        worldZ = obj.getDouble("z");
                        posArr = worldToMap(worldX, worldZ, rotation, mapSizePx);
                        boolean isLt = obj.optInt("lt", 0) == 1;
                        this.iconPaint.setColor(isLt
                                ? Color.parseColor("#ff9800")
                                : Color.parseColor("#ffd54f"));
                        float baseSize = isLt ? 15.6f : 10.4f;
                        canvas.drawCircle(posArr[0], posArr[1], baseSize, this.iconPaint);

                        if (isLt) {
                            int hp = obj.optInt("h", 0);
                            if (hp > 0) {
                                String hpText = hp >= 1000
                                        ? String.format("%.1fk", (float) hp / 1000.0f)
                                        : String.valueOf(hp);
                                this.textPaint.setTextSize(10.0f);
                                this.textPaint.setColor(-1);
                                float textW = this.textPaint.measureText(hpText);
                                canvas.drawText(hpText, posArr[0] - textW / 2.0f, posArr[1] - 16.0f,
                                        this.textPaint);
                            }
                        }
                    }
                }

                if (this.showMinions && this.gameData.has("mi")) {
                    JSONArray rootArr = this.gameData.getJSONArray("mi");

                    for (int i = 0; i < rootArr.length(); ++i) {
                        JSONArray iconData = rootArr.getJSONArray(i);
                        worldX = iconData.getDouble(0);
                        worldZ = iconData.getDouble(1);
                        boolean isDead = iconData.optInt(2, 0) == 1;
                        posArr = worldToMap(worldX, worldZ, rotation, mapSizePx);
                        this.iconPaint.setColor(isDead ? -65536 : Color.parseColor("#4caf50"));
                        float dimRadius = 5.2f;
                        canvas.drawCircle(posArr[0], posArr[1], dimRadius, this.iconPaint);
                    }
                }

                if (this.gameData.has("p")) {
                    JSONArray playersArr = this.gameData.getJSONArray("p");

                    for (int i = 0; i < playersArr.length(); ++i) {
                        obj = playersArr.getJSONObject(i);
                        boolean isDead = obj.optInt("d", 0) == 1;
                        if (isDead) {
                            continue;
                        }
                        // players flagged with "v" == 1 (the default) are not drawn
                        boolean isVisible = obj.optInt("v", 1) == 1;
                        if (isVisible) {
                            continue;
                        }
                        worldX = obj.getDouble("x");
                        worldZ = obj.getDouble("z");
                        posArr = worldToMap(worldX, worldZ, rotation, mapSizePx);
                        boolean isEnemy = obj.optInt("e", 0) == 1;
                        int heroId = obj.optInt("i", 0);
                        Bitmap heroIcon = null;
                        if (this.showHeroIcons) {
                            heroIcon = this.loadIcon(heroId);
                        }

                        float centerX;
                        float centerY;
                        if (heroIcon != null) {
                            int dim = this.iconRadius;
                            Rect src = new Rect(0, 0, heroIcon.getWidth(),
                                    heroIcon.getHeight());
                            int cx2 = (int) posArr[0];
                            int cy2 = (int) posArr[1];
                            Rect dst = new Rect(cx2 - dim, cy2 - dim, cx2 + dim, cy2 + dim);
                            this.iconPaint.setAlpha(255);
                            canvas.drawBitmap(heroIcon, src, dst, this.iconPaint);
                            centerX = posArr[0];
                            centerY = posArr[1];
                        } else {
                            this.iconPaint.setColor(isEnemy
                                    ? -65536
                                    : Color.parseColor("#2196f3"));
                            this.iconPaint.setAlpha(255);
                            canvas.drawCircle(posArr[0], posArr[1],
                                    (float) this.iconRadius, this.iconPaint);
                            centerX = posArr[0];
                            centerY = posArr[1];
                        }

                        double hp = obj.optDouble("h", 100.0);
                        double mh = obj.optDouble("mh", 100.0);
                        hpRatio = (float) (mh > 0.0 ? hp / mh : 1.0);
                        if (hpRatio < 0.0f) {
                            hpRatio = 0.0f;
                        }

                        if (hpRatio > 1.0f) {
                            hpRatio = 1.0f;
                        }

                        this.ringPaint.setColor(isEnemy
                                ? -65536
                                : Color.parseColor("#4caf50"));
                        this.ringPaint.setAlpha(255);
                        diameter = (float) this.iconRadius + 3.5f;
                        RectF oval = new RectF(centerX - diameter, centerY - diameter,
                                centerX + diameter, centerY + diameter);
                        float sweep = 360.0f * hpRatio;
                        float start = -90.0f + (1.0f - hpRatio) * 360.0f;
                        canvas.drawArc(oval, start, sweep, false, this.ringPaint);
                    }
                }

                if (this.showCooldowns && this.gameData.has("p")) {
                    JSONArray allPlayersArr = this.gameData.getJSONArray("p");
                    this.drawCooldowns(canvas, allPlayersArr, mapSizePx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setGameData(JSONObject data) {
        this.gameData = data;
        this.postInvalidate();
    }
}
