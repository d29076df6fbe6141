precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D sY;
uniform sampler2D sU;
uniform sampler2D sV;
void main() {
    float y = texture2D(sY, vTexCoord).r;
    float u = texture2D(sU, vTexCoord).r - 0.5;
    float v = texture2D(sV, vTexCoord).r - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
