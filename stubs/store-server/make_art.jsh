// Makes the placeholder art of the store server stand-in: one small solid-colour image for each
// file that the pack lists name. Run from this folder: jshell make_art.jsh (the images are committed).
import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

void img(String color, String path, int size) throws Exception {
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, Color.decode(color).getRGB());
    File file = new File(path);
    file.getParentFile().mkdirs();
    ImageIO.write(image, path.endsWith(".jpg") ? "jpg" : "png", file);
}

img("#FFC107", "stickers/sticker_star.png", 64);
img("#E91E63", "stickers/sticker_heart.png", 64);
img("#9C27B0", "stickers/sticker_crown.png", 64);
String[][] filters = {{"filter_neon", "#00E5FF"}, {"filter_dusk", "#FF7043"}, {"filter_noir", "#424242"}};
for (String[] p : filters) {
    img(p[1], "filter/" + p[0] + "/icon.png", 64);
    for (int i = 1; i <= 2; i++) { img(p[1], "filter/" + p[0] + "/" + p[0] + i + ".png", 8); img(p[1], "filter/" + p[0] + "/thumb" + i + ".jpg", 64); }
}
String[][] lights = {{"lightfx_glow", "#FFEB3B"}, {"lightfx_flare", "#FF5722"}, {"lightfx_prism", "#7C4DFF"}};
for (String[] p : lights) {
    img(p[1], "lightfx/" + p[0] + "/icon.png", 64);
    for (int i = 1; i <= 2; i++) { img(p[1], "lightfx/" + p[0] + "/" + p[0] + i + ".jpg", 64); img(p[1], "lightfx/" + p[0] + "/icon" + i + ".png", 32); }
}
/exit
