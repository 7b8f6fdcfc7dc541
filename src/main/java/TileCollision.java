/**
 * Collision shape of one 8x8 tile, stored as eight bytes. The high nibble of each byte is indexed
 * by column for top-edge queries; the low nibble is indexed by row for bottom-edge and ceiling
 * queries. A nibble of 0 means no surface (-1), 8 means 0, 1 to 7 are used as they are, and 9 to
 * 15 map to 15 minus the value. The flip flags mirror the lookup index and the result, and one
 * stored angle byte gives the surface slope in degrees.
 */
public final class TileCollision {
   public static final byte[] EMPTY_BITS = new byte[8];
   public byte[] bits;
   public boolean flipH;
   public boolean flipV;
   public int angleRaw;
   public boolean isEmptyTile;
   public boolean flipDiagonal;

   public TileCollision() {
      this.bits = EMPTY_BITS;
   }

   public final void setData(byte[] bits, boolean flipH, boolean flipV, int angle, boolean flipDiagonal) {
      this.bits = bits;
      this.flipH = flipH;
      this.flipV = flipV;
      // The angle arrives as a signed byte, so -1 becomes 255, which marks the tile as having no
      // slope; getSnappedAngle then returns the caller's angle unchanged.
      this.angleRaw = angle < 0 ? angle + 256 : angle;
      if (this.angleRaw == 255) {
         this.isEmptyTile = true;
      } else {
         this.isEmptyTile = false;
      }

      this.flipDiagonal = flipDiagonal;
   }

   public final void copyFrom(TileCollision other) {
      // The bits array is shared with the other tile, not duplicated.
      this.setData(other.bits, other.flipH, other.flipV, other.angleRaw, other.flipDiagonal);
   }

   public final int getTopEdge(int position) {
      // Wraps negative positions into 0 to 7; -3 becomes 5.
      while(position < 0) {
         position += 8;
      }

      int column = position % 8;
      if (this.flipH) {
         column = 7 - column;
      }

      int height;
      int result;
      // For example, a nibble of 11 gives 15 - 11 = 4, and a nibble of 3 gives 3, or 7 - 3 = 4
      // when flipV is set.
      if ((height = (this.bits[column] & 240) >> 4) == 8) {
         return 0;
      } else if (height == 0) {
         return -1;
      } else {
         if (height < 8) {
            result = height;
         } else if (height > 8) {
            result = 15 - height;
         } else {
            result = 0;
         }

         if (this.flipV) {
            result = 7 - result;
         }

         return result;
      }
   }

   /**
    * Mirrors getTopEdge on the other axis: the row comes from the low nibble, flipV swaps the row
    * and flipH mirrors the result.
    */
   public final int getBottomEdge(int position) {
      while(position < 0) {
         position += 8;
      }

      int row = position % 8;
      if (this.flipV) {
         row = 7 - row;
      }

      int height;
      int result;
      if ((height = this.bits[row] & 15) == 8) {
         return 0;
      } else if (height == 0) {
         return -1;
      } else {
         if (height < 8) {
            result = height;
         } else if (height > 8) {
            result = 15 - height;
         } else {
            result = 0;
         }

         if (this.flipH) {
            result = 7 - result;
         }

         return result;
      }
   }

   public final int getBottomEdgeRaw(int position) {
      while(position < 0) {
         position += 8;
      }

      int value = position % 8;
      if (this.flipV) {
         value = 7 - value;
      }

      value = this.bits[value] & 15;
      // Unlike getBottomEdge, 0 and 8 come back as they are and values above 8 are not remapped;
      // other values are only mirrored by flipH.
      if (value == 8 || value == 0) {
         return value;
      } else {
         return this.flipH ? 7 - value : value;
      }
   }

   public final int getTopEdgeRaw(int position) {
      while(position < 0) {
         position += 8;
      }

      int value = position % 8;
      if (this.flipH) {
         value = 7 - value;
      }

      value = (this.bits[value] & 240) >> 4;
      if (value == 8 || value == 0) {
         return value;
      } else {
         return this.flipV ? 7 - value : value;
      }
   }

   private int computeAngle() {
      int angle;
      // Scales 0 to 255 to degrees, so 32 gives 45. flipH reflects it about 90 (45 becomes 135),
      // and flipV negates it, so 45 becomes 315 after normalizing. An angle of 0 is returned
      // without flipping.
      if ((angle = this.angleRaw * 360 / 256) == 0) {
         return angle;
      } else {
         if (this.flipH) {
            angle = (180 - angle + 360) % 360;
         }

         if (this.flipV) {
            angle = -angle;
         }

         return (angle + 360) % 360;
      }
   }

   public final int getSnappedAngle(int currentAngle) {
      if (this.isEmptyTile) {
         return currentAngle;
      } else {
         int angle = this.computeAngle();
         int difference;
         // The difference is measured the short way round the circle. If the tile faces more than
         // 90 degrees away, the opposite direction is used: current 10 with tile 200 gives a
         // difference of 170, so 20 is returned.
         if ((difference = Math.abs(currentAngle - angle)) > 180) {
            difference = 360 - difference;
         }

         if (difference > 90) {
            angle = (angle + 180) % 360;
         }

         return angle;
      }
   }

   public final boolean isCeilingBlocked(int position, int angle) {
      boolean blocked = false;
      while(position < 0) {
         position += 8;
      }

      int row = position % 8;
      if (this.flipV) {
         row = 7 - row;
      }

      int height;
      // A low nibble above 8 blocks at once. For 0 or 8, the scan looks forward through up to
      // eight rows, wrapping around, for the first other value.
      if ((height = this.bits[row] & 15) > 8) {
         blocked = true;
      } else if (height == 8 || height == 0) {
         boolean undecided = true;

         for(int step = 0; step < 8; ++step) {
            int next;
            if ((next = this.bits[(row + step) % 8] & 15) > 0) {
               if (next > 8) {
                  blocked = true;
                  undecided = false;
                  break;
               }

               if (next < 8) {
                  undecided = false;
                  break;
               }
            }
         }

         // If no row decides, slopes strictly between 45 and 135 return blocked and those between
         // 225 and 315 return unblocked directly; both skip the flipH inversion below.
         if (undecided) {
            if (angle > 45 && angle < 135) {
               return true;
            }

            if (angle > 225 && angle < 315) {
               return false;
            }
         }
      }

      if (this.flipH) {
         blocked = !blocked;
      }

      return blocked;
   }

   public final boolean isWallBlocked(int position, int angle) {
      boolean blocked = false;
      while(position < 0) {
         position += 8;
      }

      int column = position % 8;
      if (this.flipH) {
         column = 7 - column;
      }

      int height;
      // The same scheme as the ceiling test, but on high nibbles by column, and only a height of
      // exactly 8 starts the scan; 0 falls through as unblocked.
      if ((height = (this.bits[column] & 240) >> 4) > 8) {
         blocked = true;
      } else if (height == 8) {
         boolean undecided = true;

         for(int step = 0; step < 8; ++step) {
            int next;
            if ((next = (this.bits[(column + step) % 8] & 240) >> 4) > 0) {
               if (next > 8) {
                  blocked = true;
                  undecided = false;
                  break;
               }

               if (next < 8) {
                  undecided = false;
                  break;
               }
            }
         }

         // If nothing decides, slopes strictly between 135 and 225 block, and those below 45 or
         // above 315 do not; these returns bypass the flipV inversion.
         if (undecided) {
            if (angle > 135 && angle < 225) {
               return true;
            }

            if (angle < 45 || angle > 315) {
               return false;
            }
         }
      }

      if (this.flipV) {
         blocked = !blocked;
      }

      return blocked;
   }
}
